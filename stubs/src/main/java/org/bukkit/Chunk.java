// Stand-in of the Bukkit server: a 16x16 column of a world, by chunk coordinates.
package org.bukkit;

import java.util.Objects;

public class Chunk {
	private final World world;
	private final int x, z;

	Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public int getX() { return x; }
	public int getZ() { return z; }
	public World getWorld() { return world; }
	public boolean equals(Object o) { return o instanceof Chunk c && c.world == world && c.x == x && c.z == z; }
	public int hashCode() { return Objects.hash(world, x, z); }
}
