// Stand-in of the Bukkit server: three coordinates.
package org.bukkit.util;

import java.util.Objects;

public class Vector {
	/**
	 * Final fields make this stub immutable; Bukkit's Vector is mutable, with setters and in-place
	 * arithmetic.
	 */
	private final double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	/**
	 * Coordinates must match exactly here, whereas Bukkit compares them within a small epsilon.
	 */
	public boolean equals(Object o) { return o instanceof Vector v && v.x == x && v.y == y && v.z == z; }
	public int hashCode() { return Objects.hash(x, y, z); }
}
