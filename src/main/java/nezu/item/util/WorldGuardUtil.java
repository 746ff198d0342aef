/*
 * Answers whether a player may build at a location, and asks WorldGuard only when that plugin is
 * enabled.
 */
package nezu.item.util;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldGuardUtil {

	/**
	 * Always true while WorldGuard is not enabled; otherwise its block place query decides.
	 */
	public static boolean canBuild(Player player, Location location) {
		if (!Bukkit.getPluginManager().isPluginEnabled("WorldGuard"))
			return true;
		// Passes the block's current type as the material being placed at that location.
		return WorldGuardPlugin.inst().createProtectionQuery().testBlockPlace(player, location, location.getBlock().getType());
	}

}
