/*
 * Bukkit event naming the player and the shield stack of a detected double click. It cannot be
 * cancelled and only carries data. getHandlerList is the static lookup Bukkit needs to register
 * listeners.
 */
package nezu.item.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Fired synchronously when a player right-clicks with a shield twice within 600 ms.
 */
public class DoubleShieldBlockEvent extends Event {
	private static HandlerList handlers = new HandlerList();

	public HandlerList getHandlers() {
		return handlers;
	}
	
	private Player p;
	private ItemStack item;
	
	public DoubleShieldBlockEvent(Player p, ItemStack item) {
		this.p = p;
		this.item = item;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
	public Player getPlayer() {
		return p;
	}
	
	public ItemStack getItem() {
		return item;
	}
	
}
