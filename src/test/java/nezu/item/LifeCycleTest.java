/*
 * Checks the plug-in's start, reload and stop: item files written under items/ before start() are
 * loaded in order of their created value, the items command lists its usage and a reload picks up
 * files written later, and stop() unloads every item and plug-in.
 */
package nezu.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

public class LifeCycleTest extends PluginTest {

	@Test
	public void startLoadsItemsInOrderOfCreation() {
		// late.yml is written first but has the larger created value, so the expected order early,
		// late comes from created and not from the order the files were written.
		write("items/late.yml", "created: 20\n");
		write("items/early.yml", "created: 10\ntype: block\n");
		Items plugin = start();
		assertTrue(data("bin").isDirectory());
		assertTrue(data("DataBase.db").isFile());
		assertEquals(List.of("early", "late"), Items.items.stream().map(Item::getId).toList());
		assertEquals(ItemType.BLOCK, plugin.getItem("EARLY").getType());
		// late.yml gives no block type, so StandSpawner here comes from a default.
		assertEquals("StandSpawner", plugin.getItem("late").getBlockType());
		for(String c : new String[] {"items", "ItemUtil", "fix"}) assertNotNull(plugin.getCommand(c).getExecutor());
	}

	@Test
	public void usageListAndReload() {
		start();
		Player p = player("steve", null);
		List<String> usage = run(p, "items");
		assertEquals(9, usage.size());
		assertTrue(usage.contains("/items reload"));
		write("items/sword.yml", "created: 1\n");
		assertNull(Items.getInstance().getItem("sword"));
		p.getMessages().clear();
		// rl reaches the same reload as the reload word shown in the usage list.
		Bukkit.dispatchCommand(p, "items rl");
		Bukkit.getScheduler().tick(); // on the main thread: done when the next tick is
		assertNotNull(Items.getInstance().getItem("sword"));
		assertEquals(List.of("plugin reloaded!"), p.getMessages());
		assertEquals(List.of("item list:", "sword"), run(p, "items list"));
	}

	@Test
	public void stopUnloadsItems() {
		write("items/sword.yml", "created: 1\n");
		start();
		Item sword = Items.getInstance().getItem("sword");
		stop();
		assertTrue(Items.items.isEmpty());
		assertNull(sword.getModule());
		assertEquals(0, Bukkit.getPluginManager().getPlugins().length);
	}
}
