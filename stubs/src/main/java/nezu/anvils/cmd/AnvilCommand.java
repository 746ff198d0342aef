// Replaces the Anvils library's AnvilCommand: dispatches a command's words to @SubCommand methods.
package nezu.anvils.cmd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class AnvilCommand implements CommandExecutor, TabCompleter {

	private final AnvilCommandExecutor executor;
	private final Plugin plugin;
	private final Map<SubCommand, Method> methods = new LinkedHashMap<>();

	public AnvilCommand(AnvilCommandExecutor executor, Plugin plugin) {
		this.executor = executor;
		this.plugin = plugin;
		for (Method m : executor.getClass().getDeclaredMethods()) {
			SubCommand sub = m.getAnnotation(SubCommand.class);
			if (sub == null) continue;
			m.setAccessible(true);
			methods.put(sub, m);
		}
	}

	public Map<SubCommand, Method> getMethods() {
		return methods;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		SubCommand sub = null;
		for (SubCommand s : args.length == 0 ? List.<SubCommand>of() : methods.keySet()) {
			for (String word : s.cmd().split(" ")) if (word.equalsIgnoreCase(args[0])) sub = s;
			if (sub != null) break;
		}
		if (sub == null) {
			executor.nonArgs(sender, command, label, args);
			return true;
		}
		Method m = methods.get(sub);
		if (!sub.perm().isEmpty() && !sender.hasPermission(sub.perm())) {
			sender.sendMessage("You don't have permission to use this command");
		} else if (sub.onlyPlayers() && !(sender instanceof Player) || !m.getParameterTypes()[0].isInstance(sender)) {
			sender.sendMessage("This command is only for players");
		} else if (args.length < sub.argsLength()) {
			sender.sendMessage(sub.usage().replace("{label}", label));
		} else {
			try {
				m.invoke(executor, sender, command, label, args);
			} catch (Exception e) {
				plugin.getLogger().log(Level.SEVERE, "Command /" + label + " failed", e instanceof InvocationTargetException ? e.getCause() : e);
				sender.sendMessage("An error occurred while executing the command");
			}
		}
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		if (args.length > 1) return executor instanceof TabCompleter t ? t.onTabComplete(sender, command, alias, args) : null;
		String typed = args.length == 0 ? "" : args[0];
		List<String> words = new ArrayList<>();
		for (SubCommand s : methods.keySet()) {
			if (!s.showOnTab()) continue;
			for (String word : s.cmd().split(" ")) if (word.regionMatches(true, 0, typed, 0, typed.length())) words.add(word);
		}
		return words;
	}
}
