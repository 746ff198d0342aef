// Replaces the Anvils library's command executor interface: called when no sub-command matches.
package nezu.anvils.cmd;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface AnvilCommandExecutor {
	void nonArgs(CommandSender sender, Command cmd, String label, String[] args);
}
