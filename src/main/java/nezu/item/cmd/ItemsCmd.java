/*
 * Runs the admin subcommands that define, edit, give, list and remove custom items, and that
 * report on placed custom blocks. Each public method carries a SubCommand annotation with its
 * name, permission and usage text. Item definitions live in the Items singleton's item list and in
 * per-item files, and placed blocks are read through its chunk manager. The create and remove
 * commands change the stored definitions and then call reload, so the in-memory list is rebuilt
 * from disk. Tab completion offers place-method names and item IDs, and nonArgs prints every usage
 * line through acmd.
 */
package nezu.item.cmd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nezu.anvils.cmd.AnvilCommand;
import nezu.anvils.cmd.AnvilCommandExecutor;
import nezu.anvils.cmd.SubCommand;
import nezu.anvils.nbt.CustomNbtTagCompaund;
import nezu.anvils.nbt.CustomNbtTagString;
import nezu.item.Item;
import nezu.item.ItemType;
import nezu.item.Items;
import nezu.item.blocks.CustomChunkManager;
import nezu.item.blocks.CustomPlacedBlock;
import nezu.item.blocks.m.CustomBlockPlaceMethod;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemsCmd implements AnvilCommandExecutor, TabCompleter{

	/**
	 * Read only by nonArgs. It is never assigned here, so it must be set before nonArgs runs or
	 * that call throws a NullPointerException.
	 */
	public AnvilCommand acmd;
	
	@SubCommand(cmd = "reload rl", usage = "/{label} reload", showOnTab = true, perm = "nezu.items.admin")
	public void rl(CommandSender sender, Command cmd, String label, String[] args) {
		Items.getInstance().reload();
		sender.sendMessage("plugin reloaded!");
	}
	
	/**
	 * Turns the held stack into a new item definition, tagged with the given ID and type. Example:
	 * "/items create ruby" gives args[1]="ruby", type ITEM and the default place method.
	 */
	@SubCommand(cmd = "create", perm = "nezu.items.admin", showOnTab = true, onlyPlayers = true, usage = "/{label} create <itemID> [item/block] [blockType]", argsLength = 2)
	public void create(Player sender, Command cmd, String label, String[] args) {
		ItemStack item = sender.getInventory().getItemInMainHand();
		if(item == null || item.getType().equals(Material.AIR)) {
			sender.sendMessage("item cannot be null");
			return;
		}
		// The duplicate check runs before any tagging, so an existing ID leaves the player's hand
		// untouched.
		if(Items.getInstance().getItem(args[1]) != null) {
			sender.sendMessage("item with id '" + args[1] + "' is alredy exists");
			return;
		}
		// The CNBT tag is set only on this in-memory compound. It reaches the stack when
		// setToItemStack runs, after the type has been checked.
		CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
		comp.set("CNBT", new CustomNbtTagString(args[1]));
		// Upper-cased so that "block" matches the constant name. With only two args the type is
		// ITEM. An unknown type stops here, before the held stack is tagged.
		ItemType itemType;
		try {
			itemType = ItemType.valueOf(args.length > 2 ? args[2].toUpperCase() : "ITEM");
		}catch(IllegalArgumentException e) {
			sender.sendMessage("Cannot find ItemType named " + args[2]);
			return;
		}
		comp.set("CNBT_TYPE", new CustomNbtTagString(itemType.name()));
		item = CustomNbtTagCompaund.setToItemStack(item, comp);
		sender.getInventory().setItemInMainHand(item);
		// The default place method is kept unless args[3] names a known one. For "/items create
		// ore block vein" with no method named "vein", the player gets a warning and creation
		// still goes ahead with the default.
		String blockType = Items.customBlockDefaultPlaceAlgorithm;
		if(args.length > 3) {
			CustomBlockPlaceMethod method = Items.getChunkManager().getBlockPlaceMethod(args[3]);
			if(method != null) blockType = method.getName();
			else sender.sendMessage("Cannot find CustomBlockPlaceMethod named " + args[3]);
		}
		Item.createItem(args[1], item, itemType, blockType);
		sender.sendMessage("item created!\nreloading...");
		// The reload comes after createItem so the new definition is loaded from storage into the
		// item list.
		Items.getInstance().reload();
		sender.sendMessage("created and reloaded!");
	}
	
	@SubCommand(cmd = "blockstats", perm = "nezu.items.admin", showOnTab = true, usage = "/{label} blockstats [itemId]")
	public void blockstats(Player sender, Command cmd, String label, String[] args) {
		String itemID = args.length > 1 ? args[1] : null;
		CustomChunkManager manager = Items.getChunkManager();
		sender.sendMessage("loaded chunks: " + manager.loadedChunks.size());
		sender.sendMessage("blocks: " + manager.getBlocks().size());
		if(itemID != null) {
			// Each placed block's item ID is compared with the argument ignoring case, so "RUBY"
			// and "ruby" select the same blocks.
			sender.sendMessage("selected blocks: " + manager.getBlocks().stream().filter(placed -> placed.getItem().getId().equalsIgnoreCase(itemID)).count());
		}
	}
	
	@SubCommand(cmd = "blocklist", perm = "nezu.items.admin", showOnTab = true, usage = "/{label} blocklist [itemId]")
	public void blocklist(Player sender, Command cmd, String label, String[] args) {
		String itemID = args.length > 1 ? args[1] : null;
		CustomChunkManager manager = Items.getChunkManager();
		List<CustomPlacedBlock> blocks = new ArrayList<>();
		if(itemID != null) manager.getBlocks().stream().filter(placed -> placed.getItem().getId().equalsIgnoreCase(itemID)).forEach(placed -> blocks.add(placed));
		else blocks.addAll(manager.getBlocks());
		
		// Prints each chunk's X and Z once, in the order of the first block found in it. Chunks
		// are compared through List.contains, so every block is checked against all chunks already
		// printed.
		List<Chunk> showed = new ArrayList<>();
		for(CustomPlacedBlock block : blocks) {
			if(showed.contains(block.getLocation().getChunk())) continue;
			sender.sendMessage(block.getLocation().getChunk().getX() + " " + block.getLocation().getChunk().getZ());
			showed.add(block.getLocation().getChunk());
		}
		
	}
	
	/**
	 * Replaces a stored item's stack with the held one after stamping the held stack with the
	 * item's CNBT ID. CNBT_TYPE is not set here, and no reload follows the save.
	 */
	@SubCommand(cmd = "edit", perm = "nezu.items.admin", showOnTab = true, usage = "/{label} edit <itemID>", argsLength = 2, onlyPlayers = true)
	public void edit(Player sender, Command cmd, String label, String[] args) {
		Item item = Items.getInstance().getItem(args[1]);
		ItemStack held = sender.getInventory().getItemInMainHand();
		if(held == null || held.getType().equals(Material.AIR)) {
			sender.sendMessage("item cannot be null");
			return;
		}
		if(item == null) {
			sender.sendMessage("item with id '" + args[1] + "' not exists");
			return;
		}
		held = tag(held, item.getId());
		// The hand gets the tagged copy so the player holds the same stack that is stored.
		sender.getInventory().setItemInMainHand(held);
		item.setItem(held);
		item.save();
	}
	
	
	
	@SubCommand(cmd = "cleartag", perm = "nezu.items.admin", showOnTab = true, onlyPlayers = true, usage = "/{label} cleartag <itemID> <true/false>", argsLength = 3)
	public void cleartag(CommandSender sender, Command cmd, String label, String[] args) {
		Item item = Items.getInstance().getItem(args[1]);
		if(item == null) {
			sender.sendMessage("item with id '" + args[1] + "' not exists");
			return;
		}
		// Only "true", in any case, enables the flag. Any other word, such as "yes", sets it to
		// false.
		item.setClearTag(args[2].equalsIgnoreCase("true"));
		item.save();
	}
	
	
	/**
	 * Sets only the CNBT ID tag and returns the stack rebuilt from the compound.
	 */
	private ItemStack tag(ItemStack item, String tag) {
		CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
		comp.set("CNBT", new CustomNbtTagString(tag));
		return CustomNbtTagCompaund.setToItemStack(item, comp);
	}
	
	@SubCommand(cmd = "remove", perm = "nezu.items.admin", showOnTab = true, usage = "/{label} remove <itemID>", argsLength = 2)
	public void remove(CommandSender sender, Command cmd, String label, String[] args) {
		Item item = Items.getInstance().getItem(args[1]);
		if(item == null) {
			sender.sendMessage("item with id '" + args[1] + "' not exists");
			return;
		}
		// Unloaded and taken off the list before the file is deleted. The reload runs last, after
		// the file of the found item is gone.
		Items.getInstance().unloadItem(item);
		Items.items.remove(item);
		// The file path is dataFolder/items/<id>.yml. The boolean result of delete is ignored.
		new File(Items.getInstance().getDataFolder() + File.separator + "items" + File.separator + item.getId() + ".yml").delete();
		sender.sendMessage("item removed!\nreloading...");
		Items.getInstance().reload();
		sender.sendMessage("deleted and reloaded!");
	}
	
	@SubCommand(cmd = "give", perm = "nezu.items.admin", showOnTab = true, usage = "/{label} give <itemID>", argsLength = 2)
	public void give(CommandSender sender, Command cmd, String label, String[] args) {
		Item item = Items.getInstance().getItem(args[1]);
		if(item == null) {
			sender.sendMessage("item with id '" + args[1] + "' is not exists");
			return;
		}

		// With clearTag on, the player gets a plain stack of the same material with amount 1 and
		// none of the stored data. Otherwise the stored stack is cloned, so the definition's own
		// instance is never handed out.
		ItemStack give = item.clearTag() ? new ItemStack(item.getItem().getType()) : item.getItem().clone();
		// A third argument sends the item to the named online player. Without it, the sender must
		// be a player.
		if(args.length == 3) {
			Player p = Bukkit.getPlayer(args[2]);
			if(p == null || !p.isOnline()) {
				sender.sendMessage("Player '" + args[2] + "' is not online");
				return;
			}
			p.getInventory().addItem(give);
			sender.sendMessage("item gived!");
			return;
		}
		
		if(!(sender instanceof Player)) {
			sender.sendMessage("only for players");
			return;
		}
		
		
		((Player)sender).getInventory().addItem(give);
		
	}
	
	@SubCommand(cmd = "list", perm = "nezu.items.admin", showOnTab = true, usage = "/{label} list")
	public void list(CommandSender sender, Command cmd, String label, String[] args) {
		sender.sendMessage("item list:");
		for(Item i : Items.items) sender.sendMessage(i.getId());
	}
	
	/**
	 * Returning null leaves completion to Bukkit's default, which offers online player names.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length > 1) {
			if(args[0].equalsIgnoreCase("create")) {
				// This applies once the fourth word (args[3]) is being typed. The full list of
				// method names is returned, with no prefix filter.
				if(args.length > 3) {
					List<String> names = new ArrayList<>();
					for(CustomBlockPlaceMethod m : Items.getChunkManager().blockPlaceMethods) names.add(m.getName());
					return names;
				}
			}
			if(args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("edit") || args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("cleartag")) {
				List<String> names = new ArrayList<>();
				// The filter always uses args[1], case-insensitively. While give's player argument
				// is being typed, item IDs are still suggested.
				Items.items.stream().filter(item -> item.getId().toLowerCase().startsWith(args[1].toLowerCase())).forEach(item -> names.add(item.getId()));
				return names;
			}
		}
		return null;
	}

	/**
	 * Prints each registered usage with {label} replaced by the alias that was typed, in the key
	 * set's iteration order.
	 */
	@Override
	public void nonArgs(CommandSender sender, Command cmd, String label, String[] args) {
		for(SubCommand sub : acmd.getMethods().keySet()) {
			sender.sendMessage(sub.usage().replace("{label}", label));
		}
	}
	
	
}
