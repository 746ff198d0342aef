// Stand-in of WorldGuard's ProtectionQuery: only players who are members of every region there may place.
package com.sk89q.worldguard.bukkit;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class ProtectionQuery {

	private final List<WorldGuardPlugin.Region> regions;

	ProtectionQuery(List<WorldGuardPlugin.Region> regions) {
		this.regions = regions;
	}

	public boolean testBlockPlace(Object cause, Location location, Material material) {
		if (!(cause instanceof Player p))
			return true;
		// Only membership counts; real WorldGuard also weighs flags, priorities and bypass.
		for (WorldGuardPlugin.Region r : regions)
			if (r.contains(location) && !r.members().contains(p.getName().toLowerCase()))
				return false;
		return true;
	}

}
