// Stand-in of the Bukkit server: plug-ins and event dispatch.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final CopyOnWriteArrayList<Plugin> plugins = new CopyOnWriteArrayList<>();

	/**
	 * Registers even for a plugin that is not enabled and skips a malformed handler silently;
	 * Bukkit throws IllegalPluginAccessException for the first and logs the second.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method m : methods) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h == null || m.isBridge() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
			Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
			m.setAccessible(true);
			registerEvent(type, listener, h.priority(), (l, e) -> {
				if (!type.isInstance(e)) return;
				try {
					m.invoke(l, e);
				} catch (ReflectiveOperationException x) {
					throw new EventException(x instanceof InvocationTargetException i ? i.getCause() : x);
				}
			}, plugin, h.ignoreCancelled());
		}
	}

	public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
		getEventListeners(event).register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
	}

	/**
	 * Any thread may fire any event here, and listeners of disabled plugins still run; Bukkit
	 * rejects a sync event off the main thread and skips disabled plugins.
	 */
	public void callEvent(Event event) {
		for (RegisteredListener r : event.getHandlers().getRegisteredListeners()) {
			try {
				r.callEvent(event);
			} catch (Throwable t) {
				Plugin p = r.getPlugin();
				p.getLogger().log(Level.SEVERE, "Could not pass " + event.getEventName() + " to " + p.getName(), t instanceof EventException ? t.getCause() : t);
			}
		}
	}

	private HandlerList getEventListeners(Class<? extends Event> type) {
		try {
			Method m = type.getMethod("getHandlerList");
			m.setAccessible(true);
			return (HandlerList) m.invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Plugin getPlugin(String name) {
		for (Plugin p : plugins) if (p.getName().equals(name)) return p;
		return null;
	}

	public boolean isPluginEnabled(String name) { return getPlugin(name) != null; }
	public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

	// Listed means enabled: it is listed before onEnable runs, as Bukkit marks it enabled first.
	public void enablePlugin(Plugin plugin) {
		if (plugins.addIfAbsent(plugin) && plugin instanceof JavaPlugin j) j.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		if (!plugins.remove(plugin)) return;
		if (plugin instanceof JavaPlugin j) j.onDisable();
		HandlerList.unregisterAll(plugin);
		Bukkit.getScheduler().cancelTasks(plugin);
	}
}
