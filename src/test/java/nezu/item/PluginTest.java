/*
 * Base class for the plug-in tests. start() resets the server, adds worlds and starts the plug-in
 * in this test's temporary folder. The helpers write files under the plug-in's data folder, join
 * players, dispatch commands and compile modules into its bin folder. Work that the scheduler owns
 * only finishes when ticks() is called.
 */
package nezu.item;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.tools.ToolProvider;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;

/**
 * Starts the plug-in in a new folder as the stand-in server's start does, and ticks the server by
 * hand.
 */
public abstract class PluginTest {

	/**
	 * This is a field initializer, and JUnit makes a new instance for each test, so every test
	 * gets a fresh folder.
	 */
	protected File server = folder();

	protected Items start(String... worlds) {
		Bukkit.reset();
		// With no names given, a single world called world is added.
		for(String w : worlds.length == 0 ? new String[] {"world"} : worlds) Bukkit.getWorlds().add(new World(w));
		Items items = (Items) Main.start(server);
		// Three ticks let tasks scheduled while the plug-in was enabled run before the test looks.
		ticks(3);
		return items;
	}

	@AfterEach
	public void stop() {
		Main.stop();
	}

	protected static File folder() {
		try {
			return Files.createTempDirectory("items").toFile();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Each tick runs the due sync tasks and waits for the async ones it started. */
	protected static void ticks(int n) {
		for(int i = 0; i < n; i++) {
			Bukkit.getScheduler().tick();
			Bukkit.getScheduler().awaitAsync();
		}
	}

	protected File data(String path) {
		// For example data("items/a.yml") is plugins/Items/items/a.yml inside the server folder.
		return new File(server, "plugins" + File.separator + "Items" + File.separator + path);
	}

	protected void write(String path, String text) {
		try {
			data(path).getParentFile().mkdirs();
			Files.writeString(data(path).toPath(), text);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A player who joins holding a new stack of the material, or nothing for null. */
	protected static Player player(String name, Material held) {
		Player p = Bukkit.addPlayer(name);
		p.getInventory().setItemInMainHand(held == null ? null : new ItemStack(held));
		return p;
	}

	protected static ItemStack hand(Player p) {
		return p.getInventory().getItemInMainHand();
	}

	/** Runs the command as the player, then lets a reload it starts finish. */
	protected static List<String> run(Player p, String line) {
		// Clearing first makes the returned list hold only the replies to this command.
		p.getMessages().clear();
		Bukkit.dispatchCommand(p, line);
		ticks(4);
		return p.getMessages();
	}

	/** Compiles a module (no package) against the plug-in into bin/. */
	protected void module(String className, String source) throws IOException {
		// The source goes into a separate temporary folder, so only compiled classes land in bin.
		File src = new File(folder(), className + ".java");
		Files.writeString(src.toPath(), source);
		data("bin").mkdirs();
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", "target/classes", "-d", data("bin").getPath(), src.getPath());
		// rc is the compiler's exit status; with the streams passed as null, compile errors go to
		// standard error.
		if(rc != 0) throw new IllegalStateException("module does not compile");
	}
}
