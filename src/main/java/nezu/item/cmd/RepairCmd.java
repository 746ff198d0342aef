/*
 * Repairs the item in a player's main hand through DurabilityUtil.repair and writes the result
 * back to the hand. The permission and confirmation messages come from the config-filled static
 * fields and are skipped when they are null.
 */
package nezu.item.cmd;

import nezu.anvils.yml.ConfigProperty;
import nezu.item.util.DurabilityUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RepairCmd implements CommandExecutor{

	@ConfigProperty(Colored = true, Path = "message.*")
	static String insuffisiantPermissions;
	
	@ConfigProperty(Colored = true, Path = "message.*")
	static String repaired;
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(!sender.hasPermission("nezu.items.repair")) {
			// Replacing & with § turns the configured text into Minecraft colour codes.
			if(insuffisiantPermissions != null) sender.sendMessage(insuffisiantPermissions.replace("&", "§"));
			return true;
		}
		
		if(!(sender instanceof Player)) {
			sender.sendMessage("only for players");
			return true;
		}
		Player p = (Player) sender;
		ItemStack item = p.getInventory().getItemInMainHand();
		// An empty hand returns silently. Every path returns true, so Bukkit never shows the
		// command's usage text.
		if(item == null || item.getType().isAir()) return true;
		item = DurabilityUtil.repair(item);
		p.getInventory().setItemInMainHand(item);
		if(repaired != null) sender.sendMessage(repaired.replace("&", "§"));
		return true;
	}
	
}
