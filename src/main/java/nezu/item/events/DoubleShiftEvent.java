/*
 * Bukkit event that carries only the player who sneaked twice. It cannot be cancelled, and its
 * static handler list serves every instance.
 */
package nezu.item.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired synchronously when a player sneaks twice within 600 ms.
 */
public class DoubleShiftEvent extends Event {
	private static HandlerList handlers = new HandlerList();

	public HandlerList getHandlers() {
		return handlers;
	}
	
	private Player p;
	
	public DoubleShiftEvent(Player p) {
		this.p = p;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
	public Player getPlayer() {
		return p;
	}
	
}
