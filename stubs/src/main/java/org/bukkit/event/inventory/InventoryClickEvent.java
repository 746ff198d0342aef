// Stand-in of the Bukkit server: a click on an inventory slot while an inventory is open.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled;
	private final Inventory top, clicked;
	private final int slot;

	/**
	 * Takes no view, slot type, raw slot, click or action, unlike Bukkit; the slot indexes the
	 * clicked inventory directly.
	 */
	public InventoryClickEvent(Inventory top, Inventory clicked, int slot) {
		this.top = top;
		this.clicked = clicked;
		this.slot = slot;
	}

	public Inventory getInventory() { return top; }
	public Inventory getClickedInventory() { return clicked; }
	public int getSlot() { return slot; }
	public ItemStack getCurrentItem() { return clicked == null ? null : clicked.getItem(slot); }
	public void setCurrentItem(ItemStack item) { clicked.setItem(slot, item); }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
