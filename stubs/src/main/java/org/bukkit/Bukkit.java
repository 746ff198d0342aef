// Stand-in of the Bukkit server: the one server, its worlds, players and commands.
package org.bukkit;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static final List<World> worlds = new CopyOnWriteArrayList<>();
	private static final List<Player> players = new CopyOnWriteArrayList<>();
	private static final List<PluginCommand> commands = new CopyOnWriteArrayList<>();
	private static PluginManager pluginManager = new PluginManager();
	private static BukkitScheduler scheduler = new BukkitScheduler();
	private static ConsoleCommandSender console = new ConsoleCommandSender();

	private Bukkit() {}

	public static PluginManager getPluginManager() { return pluginManager; }
	public static BukkitScheduler getScheduler() { return scheduler; }
	public static List<World> getWorlds() { return worlds; }
	public static Collection<Player> getOnlinePlayers() { return Collections.unmodifiableList(players); }
	public static ConsoleCommandSender getConsoleSender() { return console; }
	public static void registerCommand(PluginCommand command) { commands.add(command); }

	public static World getWorld(String name) {
		for (World w : worlds) if (w.getName().equalsIgnoreCase(name)) return w;
		return null;
	}

	/**
	 * Only an exact name match, ignoring case, is found in this stub; the Bukkit server also falls
	 * back to an online player whose name starts with the given text.
	 */
	public static Player getPlayer(String name) {
		for (Player p : players) if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
		return new BossBar(title, color, style, flags);
	}

	public static boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		for (PluginCommand c : commands) {
			if (c.getName().equalsIgnoreCase(words[0]) || c.getAliases().stream().anyMatch(words[0]::equalsIgnoreCase))
				return c.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		sender.sendMessage("Unknown command");
		return false;
	}

	public static void reset() {
		scheduler.shutdown();
		HandlerList.unregisterAll();
		pluginManager = new PluginManager();
		scheduler = new BukkitScheduler();
		console = new ConsoleCommandSender();
		worlds.clear();
		players.clear();
		commands.clear();
	}

	public static Player addPlayer(String name) {
		Player p = getPlayer(name);
		if (p != null) return p;
		p = new Player(name, new Location(worlds.get(0), 0, 64, 0));
		// Every player added here starts as an operator. On the Bukkit server a joining player is
		// op only when the server lists them as one.
		p.setOp(true);
		players.add(p);
		return p;
	}

	public static void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
	}
}
