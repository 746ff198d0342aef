/*
 * Bukkit event that only carries a player; it uses the default synchronous Event constructor and
 * shares one static handler list between both handler getters.
 */
package nezu.item.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ShiftHoldEvent extends Event {
	private static HandlerList handlers = new HandlerList();

	public HandlerList getHandlers() {
		return handlers;
	}
	
	private Player p;
	
	public ShiftHoldEvent(Player p) {
		this.p = p;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
	public Player getPlayer() {
		return p;
	}
	
}
