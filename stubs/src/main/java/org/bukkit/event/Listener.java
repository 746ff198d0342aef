// Stand-in of the Bukkit server: marks a listener.
package org.bukkit.event;

public interface Listener {
}
