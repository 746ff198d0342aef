// Stand-in of the Bukkit server: calls a listener for an event.
package org.bukkit.plugin;

import org.bukkit.event.*;

public interface EventExecutor {
	void execute(Listener listener, Event event) throws EventException;
}
