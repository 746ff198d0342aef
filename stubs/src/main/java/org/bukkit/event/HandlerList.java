// Stand-in of the Bukkit server: the listeners of one event class.
package org.bukkit.event;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
	private static final List<HandlerList> all = new CopyOnWriteArrayList<>();
	private final List<RegisteredListener> list = new CopyOnWriteArrayList<>();

	public HandlerList() { all.add(this); }

	/**
	 * Registering the same RegisteredListener twice adds it twice here, whereas Bukkit throws
	 * IllegalStateException.
	 */
	public void register(RegisteredListener r) { list.add(r); }
	public void unregister(Listener l) { list.removeIf(r -> r.getListener().equals(l)); }
	public void unregister(Plugin p) { list.removeIf(r -> r.getPlugin().equals(p)); }

	public static void unregisterAll(Plugin p) { all.forEach(h -> h.unregister(p)); }
	public static void unregisterAll(Listener l) { all.forEach(h -> h.unregister(l)); }
	public static void unregisterAll() { all.forEach(h -> h.list.clear()); }

	// Stable sort: listeners of one priority keep their registration order.
	public RegisteredListener[] getRegisteredListeners() {
		RegisteredListener[] a = list.toArray(new RegisteredListener[0]);
		Arrays.sort(a, Comparator.comparing(RegisteredListener::getPriority));
		return a;
	}
}
