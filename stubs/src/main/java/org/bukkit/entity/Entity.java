// Stand-in of the Bukkit server: something placed in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private final Location location;

	protected Entity(Location location) { this.location = location.clone(); }

	public Location getLocation() { return location.clone(); }
	public World getWorld() { return location.getWorld(); }

	public void remove() {
		getWorld().getEntities().remove(this);
	}
}
