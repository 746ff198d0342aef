/*
 * Handles the ItemUtil admin command. The durability sub-command replaces the held stack with one
 * given a custom maximum through the durability manager. A call with no sub-command prints the
 * usage of every registered sub-command with the label filled in, read from the method map in
 * acmd.
 */
package nezu.item.cmd;

import nezu.anvils.cmd.AnvilCommand;
import nezu.anvils.cmd.AnvilCommandExecutor;
import nezu.anvils.cmd.SubCommand;
import nezu.item.Items;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemUtilCmd implements AnvilCommandExecutor{

	/**
	 * Must be set before nonArgs runs, which reads it to list the usages.
	 */
	public AnvilCommand acmd;
	
	/**
	 * Gives the held stack a custom max durability, with nothing used yet.
	 */
	@SubCommand(cmd = "durability", perm = "nezu.items.admin", showOnTab = true, onlyPlayers = true, usage = "/{label} durability <max>", argsLength = 2)
	public void durability(Player sender, Command cmd, String label, String[] args) {
		ItemStack item = sender.getInventory().getItemInMainHand();
		// An empty hand can come as null or as an AIR stack, and both stop here before any
		// parsing.
		if(item == null || item.getType().equals(Material.AIR)) {
			sender.sendMessage("item cannot be null");
			return;
		}
		int max;
		try {
			// args[0] is the sub-command word, so the maximum is the second word; any non-integer
			// text is reported back and nothing changes.
			max = Integer.parseInt(args[1]);
		}catch(NumberFormatException e) {
			sender.sendMessage("'" + args[1] + "' is not a number");
			return;
		}
		// The stack returned by setMaxDurability goes back into the main hand. For example, 100 on
		// an iron sword gives lore 100 / 100 with an empty damage bar.
		sender.getInventory().setItemInMainHand(Items.getDurabilityManager().setMaxDurability(item, max));
	}

	@Override
	public void nonArgs(CommandSender sender, Command cmd, String label, String[] args) {
		for(SubCommand sub : acmd.getMethods().keySet()) {
			// {label} becomes the alias the sender typed, so the label ItemUtil prints /ItemUtil
			// durability <max>.
			sender.sendMessage(sub.usage().replace("{label}", label));
		}
	}
	
}
