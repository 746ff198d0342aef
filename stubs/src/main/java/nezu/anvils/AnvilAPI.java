// Replaces the Anvils library's AnvilAPI: tasks owned by the library and command registration.
package nezu.anvils;

import nezu.anvils.cmd.AnvilCommand;
import nezu.anvils.cmd.AnvilCommandExecutor;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class AnvilAPI {

	// stands for the Anvils plug-in, so cancelling the caller's tasks leaves these alone
	private static final Plugin LIBRARY = new JavaPlugin() {};
	private static final Commands COMMANDS = new Commands();

	public static void sync(Runnable task) {
		Bukkit.getScheduler().runTask(LIBRARY, task);
	}

	public static void async(Runnable task) {
		Bukkit.getScheduler().runTaskAsynchronously(LIBRARY, task);
	}

	public static Commands commands() {
		return COMMANDS;
	}

	public static class Commands {
		public AnvilCommand registerCommand(PluginCommand command, AnvilCommandExecutor executor, Plugin plugin) {
			AnvilCommand ac = new AnvilCommand(executor, plugin);
			command.setExecutor(ac);
			command.setTabCompleter(ac);
			return ac;
		}
	}
}
