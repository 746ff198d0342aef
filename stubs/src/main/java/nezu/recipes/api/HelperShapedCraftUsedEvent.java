// Replaces the event of the Recipes library fired when a player takes the result of one of its crafts.
package nezu.recipes.api;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class HelperShapedCraftUsedEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	private Inventory inv;
	private ItemStack result;

	public HelperShapedCraftUsedEvent(Inventory inv, ItemStack result) {
		this.inv = inv;
		this.result = result;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	public Inventory getInv() {
		return inv;
	}

	public ItemStack getResult() {
		return result;
	}

	public void setResult(ItemStack result) {
		this.result = result;
	}

}
