// Stand-in of the Bukkit server: kinds of inventory.
package org.bukkit.event.inventory;

/**
 * Only five of Bukkit's inventory types, with none of its default sizes or titles.
 */
public enum InventoryType {
	CHEST, ANVIL, SMITHING, WORKBENCH, PLAYER
}
