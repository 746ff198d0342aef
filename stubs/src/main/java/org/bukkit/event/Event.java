// Stand-in of the Bukkit server: base of all events.
package org.bukkit.event;

/**
 * The async flag is dropped here; Bukkit's Event keeps it and offers isAsynchronous.
 */
public abstract class Event {
	public Event() {}
	// Listeners run on the firing thread, whichever it is.
	public Event(boolean isAsync) {}

	public String getEventName() { return getClass().getSimpleName(); }
	public abstract HandlerList getHandlers();
}
