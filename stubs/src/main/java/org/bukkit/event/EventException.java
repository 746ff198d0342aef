// Stand-in of the Bukkit server: a listener failed.
package org.bukkit.event;

/**
 * Bukkit also has a no-argument and a cause-and-message constructor, which this stub lacks.
 */
public class EventException extends Exception {
	public EventException(Throwable cause) { super(cause); }
	public EventException(String message) { super(message); }
}
