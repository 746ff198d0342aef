// Stand-in of the Bukkit server: the item and block types used here.
package org.bukkit;

public enum Material {
	AIR, CAVE_AIR, STONE, DIRT, GRASS_BLOCK, SPAWNER, SHIELD(336), STICK, DIAMOND, IRON_INGOT, DIAMOND_SWORD(1561),
	IRON_SWORD(250), NETHERITE_SWORD(2031), DIAMOND_PICKAXE(1561), NETHERITE_INGOT, APPLE, TNT;

	private final short maxDurability;

	Material() { this(0); }
	Material(int max) { maxDurability = (short) max; }

	public boolean isAir() { return this == AIR || this == CAVE_AIR; }
	public short getMaxDurability() { return maxDurability; }
}
