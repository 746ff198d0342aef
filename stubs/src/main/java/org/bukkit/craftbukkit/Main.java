// Stand-in of the Bukkit server: the start, a console and 20 ticks a second.
package org.bukkit.craftbukkit;

import java.io.*;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Main {
	public static void main(String[] args) throws InterruptedException {
		Bukkit.getWorlds().add(new World("world"));
		start(new File("."));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try {
				new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
			} finally {
				lines.add("stop");
			}
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			long next = System.currentTimeMillis() + 50;
			for (String l; (l = lines.poll()) != null;) {
				l = l.trim();
				if (l.equals("stop")) {
					stop();
					System.exit(0);
				}
				try {
					if (!l.isEmpty()) line(l);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			Bukkit.getScheduler().tick();
			Thread.sleep(Math.max(1, next - System.currentTimeMillis()));
		}
	}

	private static void line(String l) {
		String[] w = l.split(" +");
		// The words "as", "hold", "place" and "break" are read before any command, so a plug-in
		// command with one of these names cannot run from this console; the Bukkit console
		// dispatches every line as a command.
		switch (w[0]) {
		case "as" -> Bukkit.dispatchCommand(Bukkit.addPlayer(w[1]), l.split(" +", 3)[2]);
		case "hold" -> Bukkit.addPlayer(w[1]).getInventory().setItemInMainHand(new ItemStack(Material.valueOf(w[2].toUpperCase())));
		case "place", "break" -> {
			Player p = Bukkit.addPlayer(w[1]);
			Block b = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			if (w[0].equals("place")) place(p, b);
			else breakBlock(p, b);
		}
		default -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), l);
		}
	}

	// As the server: the block takes the held type first, and goes back when the place is refused.
	public static void place(Player player, Block block) {
		ItemStack held = player.getInventory().getItemInMainHand();
		Material old = block.getType();
		block.setType(held.getType());
		BlockPlaceEvent e = new BlockPlaceEvent(block, player, held);
		Bukkit.getPluginManager().callEvent(e);
		if (e.isCancelled() || !e.canBuild()) {
			block.setType(old);
			return;
		}
		held.setAmount(held.getAmount() - 1);
		player.getInventory().setItemInMainHand(held.getAmount() > 0 ? held : null);
	}

	public static void breakBlock(Player player, Block block) {
		BlockBreakEvent e = new BlockBreakEvent(block, player);
		Bukkit.getPluginManager().callEvent(e);
		// Only the block's type is cleared in this stub; the Bukkit server also drops the block's
		// items and experience unless the event turns them off.
		if (!e.isCancelled()) block.setType(Material.AIR);
	}

	@SuppressWarnings("unchecked")
	public static Plugin start(File serverFolder) {
		try (InputStream in = Main.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
			Map<String, Object> yml = new Yaml().load(in);
			String name = String.valueOf(yml.get("name"));
			JavaPlugin p = (JavaPlugin) Class.forName(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
			File plugins = new File(serverFolder, "plugins");
			plugins.mkdirs();
			p.init(name, new File(plugins, name), (Map<String, Object>) yml.get("commands"));
			p.onLoad();
			Bukkit.getPluginManager().enablePlugin(p);
			return p;
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot start the plug-in", e);
		}
	}

	public static void stop() {
		for (Plugin p : Bukkit.getPluginManager().getPlugins()) Bukkit.getPluginManager().disablePlugin(p);
		Bukkit.getScheduler().shutdown();
	}
}
