// Stand-in of the Bukkit server: base of all events.
package org.bukkit.event;

public abstract class Event {
	private final boolean async;

	public Event() { this(false); }
	public Event(boolean isAsync) { async = isAsync; }

	public boolean isAsynchronous() { return async; }
	public String getEventName() { return getClass().getSimpleName(); }
	public abstract HandlerList getHandlers();
}
