// Stand-in of the Bukkit server: a command with its usage and aliases.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
	private final String name, usage;
	private final List<String> aliases;

	protected Command(String name, String usage, List<String> aliases) {
		this.name = name;
		this.usage = usage;
		this.aliases = new ArrayList<>(aliases);
	}

	public String getName() { return name; }
	public String getUsage() { return usage; }
	public List<String> getAliases() { return aliases; }

	public abstract boolean execute(CommandSender sender, String label, String[] args);

	// The online players' names that start with the last argument, as the server offers.
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		// With no arguments this stub offers every online player, where Bukkit's Command returns
		// an empty list.
		String last = args.length == 0 ? "" : args[args.length - 1];
		List<String> names = new ArrayList<>();
		for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().regionMatches(true, 0, last, 0, last.length())) names.add(p.getName());
		names.sort(String.CASE_INSENSITIVE_ORDER);
		return names;
	}
}
