// Stand-in of the Bukkit server: tick-driven sync tasks and pooled async tasks.
package org.bukkit.scheduler;

import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Has no synchronous runTaskLater or runTaskTimer, which Bukkit offers, and time only moves when
 * tick() is called, where the server ticks Bukkit's scheduler itself.
 */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	private int lastId, running;
	private long now;

	public int scheduleSyncDelayedTask(Plugin p, Runnable r) { return add(p, r, true, 0, 0).id; }
	public int scheduleSyncDelayedTask(Plugin p, Runnable r, long delay) { return add(p, r, true, delay, 0).id; }
	public int scheduleSyncRepeatingTask(Plugin p, Runnable r, long delay, long period) { return add(p, r, true, delay, Math.max(1, period)).id; }
	public BukkitTask runTask(Plugin p, Runnable r) { return add(p, r, true, 0, 0); }
	public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return add(p, r, false, 0, 0); }
	public BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable r, long delay) { return add(p, r, false, delay, 0); }
	public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return add(p, r, false, delay, Math.max(1, period)); }

	public synchronized void cancelTask(int id) { cancelIf(t -> t.id == id); }
	public synchronized void cancelTasks(Plugin p) { cancelIf(t -> t.owner == p); }
	public synchronized void shutdown() { cancelIf(t -> true); }

	// Runs the due sync tasks here; due async tasks go to the pool (one run of a task at a time).
	public void tick() {
		List<Task> due = new ArrayList<>();
		synchronized (this) {
			now++;
			for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
				Task t = it.next();
				if (t.next > now || t.busy) continue;
				due.add(t);
				if (t.period == 0) it.remove();
				else t.next = now + t.period;
				if (!t.sync) {
					t.busy = true;
					running++;
				}
			}
		}
		for (Task t : due) {
			if (t.sync) t.execute();
			else pool.execute(() -> {
				try {
					t.execute();
				} finally {
					synchronized (this) {
						t.busy = false;
						running--;
						notifyAll();
					}
				}
			});
		}
	}

	public synchronized void awaitAsync() {
		try {
			while (running > 0) wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private synchronized Task add(Plugin p, Runnable r, boolean sync, long delay, long period) {
		Task t = new Task(++lastId, p, r, sync, period, now + Math.max(1, delay));
		tasks.add(t);
		return t;
	}

	private void cancelIf(Predicate<Task> f) {
		tasks.removeIf(t -> f.test(t) && (t.cancelled = true));
	}

	private class Task implements BukkitTask {
		final int id;
		final Plugin owner;
		final Runnable run;
		final boolean sync;
		final long period;
		long next;
		boolean busy;
		volatile boolean cancelled;

		Task(int id, Plugin owner, Runnable run, boolean sync, long period, long next) {
			this.id = id;
			this.owner = owner;
			this.run = run;
			this.sync = sync;
			this.period = period;
			this.next = next;
		}

		void execute() {
			if (cancelled) return;
			try {
				run.run();
			} catch (Throwable e) {
				owner.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", e);
			}
		}

		public int getTaskId() { return id; }
		public boolean isCancelled() { return cancelled; }
		public void cancel() { cancelTask(id); }
	}
}
