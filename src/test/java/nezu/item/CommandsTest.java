/*
 * Tests the items command. create tags the held stack with CNBT and CNBT_TYPE, writes
 * items/<id>.yml and registers the item a few ticks later. edit, cleartag, give and remove find
 * existing ids ignoring case. Tab completion offers sub-commands, ids and method names.
 * Permission, player-only and usage checks answer before any work is done.
 */
package nezu.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import nezu.anvils.nbt.CustomNbtTagCompaund;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

public class CommandsTest extends PluginTest {

	Player p;

	/** Starts, joins steve holding a stick and creates the item "wand" from it. */
	Items made() {
		Items pl = start();
		p = player("steve", Material.STICK);
		run(p, "items create wand");
		return pl;
	}

	static String tag(ItemStack s, String key) {
		// Reads a string key from the stack's custom NBT compound.
		return CustomNbtTagCompaund.fromItemStack(s).getString(key).asString();
	}

	@Test // tags the hand, writes the file, reloads; method by name; errors
	public void create() {
		Items pl = start();
		p = player("steve", Material.DIAMOND);
		// Dispatched directly; the lookup right after is null because registration only happens
		// once ticks pass.
		Bukkit.dispatchCommand(p, "items create gem block framespawner");
		assertNull(pl.getItem("gem"));
		ticks(4);
		assertEquals("gem", tag(hand(p), "CNBT"));
		assertEquals("BLOCK", tag(hand(p), "CNBT_TYPE"));
		assertTrue(data("items/gem.yml").isFile());
		Item gem = pl.getItem("gem");
		assertEquals(ItemType.BLOCK, gem.getType());
		// The method name is matched ignoring case and stored in its registered spelling.
		assertEquals("FrameSpawner", gem.getBlockType());
		assertEquals("BLOCK", tag(gem.getItem(), "CNBT_TYPE"));
		assertEquals(List.of("item with id 'GEM' is alredy exists"), run(p, "items create GEM"));
		// An unknown method is reported, yet the item is still created, with StandSpawner and type
		// ITEM.
		assertTrue(run(p, "items create rod item Nope").contains("Cannot find CustomBlockPlaceMethod named Nope"));
		assertEquals("StandSpawner", pl.getItem("rod").getBlockType());
		assertEquals(ItemType.ITEM, pl.getItem("rod").getType());
		// The type word matches ignoring case, and with no method given StandSpawner is used.
		run(p, "items create bar Block");
		assertEquals(ItemType.BLOCK, pl.getItem("bar").getType());
		assertEquals("StandSpawner", pl.getItem("bar").getBlockType());
		p.getInventory().setItemInMainHand(null);
		// An empty hand stops create before any file is written.
		assertEquals(List.of("item cannot be null"), run(p, "items create x"));
		assertFalse(data("items/x.yml").exists());
	}

	@Test // the tagged held stack replaces the stored one, also in the file
	public void edit() {
		made();
		p.getInventory().setItemInMainHand(new ItemStack(Material.APPLE));
		// The new held stack replaces the stored one under the existing id, and the hand gets the
		// id tag.
		run(p, "items edit WAND");
		assertEquals("wand", tag(hand(p), "CNBT"));
		// After a reload the stored stack is still the apple, so edit also rewrote the file.
		run(p, "items rl");
		ItemStack s = Items.getInstance().getItem("wand").getItem();
		assertEquals(Material.APPLE, s.getType());
		assertEquals("wand", tag(s, "CNBT"));
	}

	@Test // cleartag takes 3 words; give to oneself, to another, from the console, errors
	public void cleartagAndGive() {
		made();
		// Two words after items only print the usage line.
		assertEquals(List.of("/items cleartag <itemID> <true/false>"), run(p, "items cleartag wand"));
		// TRUE is parsed ignoring case, and the flag survives a reload through the file.
		run(p, "items cleartag wand TRUE");
		assertTrue(Items.getInstance().getItem("wand").clearTag());
		run(p, "items rl");
		assertTrue(Items.getInstance().getItem("wand").clearTag());
		p.getInventory().setItemInMainHand(null);
		run(p, "items give wand");
		// With clear-tag set, give hands out a bare stick without the tag.
		assertEquals(new ItemStack(Material.STICK), hand(p));
		run(p, "items cleartag wand false");
		Player a = player("alex", null);
		// Player names match ignoring case.
		assertEquals(List.of("item gived!"), run(p, "items give wand ALEX"));
		assertEquals("wand", tag(hand(a), "CNBT"));
		assertEquals(List.of("Player 'bob' is not online"), run(p, "items give wand bob"));
		assertEquals(List.of("item with id 'nope' is not exists"), run(p, "items give nope"));
		// Keeps the console's message list, which later sends append to.
		List<String> c = Bukkit.getConsoleSender().getMessages();
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "items give wand");
		// The console needs a target name; give without one is refused.
		assertEquals(List.of("only for players"), c);
		a.getInventory().setItemInMainHand(null);
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "items give wand alex");
		assertEquals("wand", tag(hand(a), "CNBT"));
	}

	@Test // unloads, deletes the file of the found item (any case), reload keeps it gone
	public void remove() {
		Items pl = start();
		p = player("steve", Material.IRON_SWORD);
		run(p, "items create sword");
		Item old = pl.getItem("sword");
		// remove matches the id ignoring case, unloads the item and deletes its file.
		assertTrue(run(p, "items remove SWORD").contains("deleted and reloaded!"));
		assertNull(old.getModule());
		assertFalse(data("items/sword.yml").exists());
		assertNull(pl.getItem("sword"));
		run(p, "items rl");
		assertNull(pl.getItem("sword"));
		assertEquals(List.of("item with id 'sword' not exists"), run(p, "items remove sword"));
	}

	@Test // sub-commands, item ids, method names
	public void tabComplete() {
		Items pl = made();
		var c = pl.getCommand("items");
		// As the first word, sub-commands starting with R in any case are offered.
		assertEquals(Set.of("reload", "rl", "remove"), Set.copyOf(c.tabComplete(p, "items", new String[] {"R"})));
		for(String s : new String[] {"give", "edit", "remove", "cleartag"})
			assertEquals(List.of("wand"), c.tabComplete(p, "items", new String[] {s, "WA"}));
		assertEquals(List.of(), c.tabComplete(p, "items", new String[] {"give", "x"}));
		// Method names are offered only after the block type word.
		assertFalse(c.tabComplete(p, "items", new String[] {"create", "a", ""}).contains("FrameSpawner"));
		assertEquals(Set.of("FrameSpawner", "StandSpawner"), Set.copyOf(c.tabComplete(p, "items", new String[] {"create", "a", "block", ""})));
	}

	@Test // permission, players only, too few words
	public void checks() {
		made();
		Player n = player("bob", Material.APPLE);
		n.setOp(false);
		// Every sub-command needs the permission; the extra words keep the length check from being
		// the one that answers.
		for(String s : "rl create blockstats blocklist edit cleartag remove give list".split(" "))
			assertEquals(List.of("You don't have permission to use this command"), run(n, "items " + s + " wand x"));
		assertNotNull(Items.getInstance().getItem("wand"));
		List<String> c = Bukkit.getConsoleSender().getMessages();
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "items create a");
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "items blockstats");
		// create and blockstats are player-only, and that check answers before the word count.
		assertEquals(List.of("This command is only for players", "This command is only for players"), c);
		// Too few words print the usage of that sub-command.
		assertEquals(List.of("/items create <itemID> [item/block] [blockType]"), run(p, "items create"));
		assertEquals(List.of("/items give <itemID>"), run(p, "items give"));
	}
}
