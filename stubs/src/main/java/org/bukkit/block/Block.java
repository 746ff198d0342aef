// Stand-in of the Bukkit server: a block position of a world and its type.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private volatile Material type = Material.AIR;

	// Stand-in: only World.getBlockAt creates blocks.
	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() { return type; }
	/**
	 * Here setType only stores the type. Bukkit's setType(Material) also applies physics and
	 * updates neighbouring blocks.
	 */
	public void setType(Material type) { this.type = type; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public boolean equals(Object o) { return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z; }
	public int hashCode() { return Objects.hash(world, x, y, z); }
}
