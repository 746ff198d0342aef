// Stand-in of the Bukkit server: a command declared in plugin.yml.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin owner;
	/**
	 * The executor starts as null in this stub, so execute prints the usage until setExecutor is
	 * called; Bukkit's PluginCommand starts with the owning plug-in as its executor.
	 */
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name, String usage, List<String> aliases, Plugin owner) {
		super(name, usage, aliases);
		this.owner = owner;
	}

	public Plugin getPlugin() { return owner; }
	public CommandExecutor getExecutor() { return executor; }
	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
	public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean ok = executor != null && executor.onCommand(sender, this, label, args);
		if (!ok && !getUsage().isEmpty()) for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
		return ok;
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		List<String> r = completer != null ? completer.onTabComplete(sender, this, alias, args) : null;
		return r != null ? r : super.tabComplete(sender, alias, args);
	}
}
