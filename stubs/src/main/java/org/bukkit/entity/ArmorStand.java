// Stand-in of the Bukkit server: an armor stand entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ArmorStand extends Entity {
	private boolean visible = true, gravity = true;
	private ItemStack helmet;

	ArmorStand(Location location) { super(location); }

	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public boolean hasGravity() { return gravity; }
	public void setGravity(boolean gravity) { this.gravity = gravity; }
	/**
	 * An unset helmet gives null here; Bukkit gives an air item.
	 */
	public ItemStack getHelmet() { return helmet; }
	public void setHelmet(ItemStack helmet) { this.helmet = helmet; }
}
