// Stand-in of the Bukkit server: a scheduled task.
package org.bukkit.scheduler;

/**
 * Bukkit's BukkitTask also declares getOwner and isSync; this stub omits them.
 */
public interface BukkitTask {
	int getTaskId();
	boolean isCancelled();
	void cancel();
}
