// Stand-in of the Bukkit server: the damage of an item.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
	int getDamage();
	void setDamage(int damage);
}
