// Stand-in of the Bukkit server: a player's 36 slots; slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
	/**
	 * No armor or off-hand slots and no choice of held slot, unlike Bukkit's player inventory.
	 */
	public PlayerInventory() { super(InventoryType.PLAYER, 36); }

	public ItemStack getItemInMainHand() {
		ItemStack item = getItem(0);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
