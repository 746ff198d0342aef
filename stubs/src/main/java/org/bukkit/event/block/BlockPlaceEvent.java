// Stand-in of the Bukkit server: a player places a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled;
	private final Player player;
	private final ItemStack itemInHand;
	private boolean build = true;

	/**
	 * Takes no replaced block state, placed-against block, hand or canBuild argument, unlike
	 * Bukkit; build starts true.
	 */
	public BlockPlaceEvent(Block placed, Player player, ItemStack itemInHand) {
		super(placed);
		this.player = player;
		this.itemInHand = itemInHand;
	}

	public Player getPlayer() { return player; }
	public ItemStack getItemInHand() { return itemInHand; }
	public void setBuild(boolean build) { this.build = build; }
	public boolean canBuild() { return build; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
