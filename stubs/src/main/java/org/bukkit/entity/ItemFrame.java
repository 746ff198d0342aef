// Stand-in of the Bukkit server: an item frame entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ItemFrame extends Entity {
	private boolean visible = true;
	private ItemStack item;

	ItemFrame(Location location) { super(location); }

	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
	/**
	 * An empty frame gives null here; Bukkit gives an air item.
	 */
	public ItemStack getItem() { return item; }
	public void setItem(ItemStack item) { this.item = item; }
}
