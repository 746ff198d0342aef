// Stand-in of the Bukkit server: mending repairs an item of a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerItemMendEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled;
	private final ItemStack item;
	/**
	 * Fixed here with no setRepairAmount or experience orb, unlike Bukkit's event.
	 */
	private final int repairAmount;

	public PlayerItemMendEvent(Player player, ItemStack item, int repairAmount) {
		super(player);
		this.item = item;
		this.repairAmount = repairAmount;
	}

	public ItemStack getItem() { return item; }
	public int getRepairAmount() { return repairAmount; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
