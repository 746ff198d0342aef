// Stand-in of the WorldGuard plug-in: cuboid regions with member names, asked through a ProtectionQuery.
package com.sk89q.worldguard.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

	private static WorldGuardPlugin instance;

	private final List<Region> regions = new CopyOnWriteArrayList<>();

	public WorldGuardPlugin() {
		instance = this;
		init("WorldGuard", new File("plugins", "WorldGuard"), new HashMap<>());
	}

	public static WorldGuardPlugin inst() {
		return instance;
	}

	public ProtectionQuery createProtectionQuery() {
		return new ProtectionQuery(regions);
	}

	/**
	 * Real WorldGuard keeps regions in per-world region managers; this stub holds them in one list
	 * on the plug-in.
	 */
	public void addRegion(World world, int x1, int y1, int z1, int x2, int y2, int z2, String... members) {
		Set<String> names = Stream.of(members).map(String::toLowerCase).collect(Collectors.toSet());
		regions.add(new Region(world, x1, y1, z1, x2, y2, z2, names));
	}

	// Member names are kept in lower case.
	record Region(World world, int x1, int y1, int z1, int x2, int y2, int z2, Set<String> members) {

		boolean contains(Location l) {
			return world.equals(l.getWorld()) && in(l.getBlockX(), x1, x2) && in(l.getBlockY(), y1, y2)
					&& in(l.getBlockZ(), z1, z2);
		}

		private static boolean in(int v, int a, int b) {
			return Math.min(a, b) <= v && v <= Math.max(a, b);
		}
	}

}
