/*
 * Tests item rules read from item files. Double sneaks, held sneaks and double shield clicks raise
 * their events. prevent-anvil-enchant and prevent-netherite-upgrade cancel the result click.
 * clear-tag strips crafted results when someone is viewing. Crafts defined in a file are
 * registered, saved back under numbered keys and registered again on reload.
 */
package nezu.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import nezu.item.events.*;
import nezu.recipes.RecipeHelper;
import nezu.recipes.api.HelperShapedCraftUsedEvent;
import nezu.recipes.craft.*;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.Test;

public class ItemRulesTest extends PluginTest {

	private void item(String id, String extra) {
		// Each file holds created, the given options and a diamond sword tagged with the id.
		write("items/" + id + ".yml", "created: 1\n" + extra + "item:\n  ==: org.bukkit.inventory.ItemStack\n  type: DIAMOND_SWORD\n  custom:\n    CNBT: " + id + "\n");
	}

	private static ItemStack stack(String id) {
		return Items.getInstance().getItem(id).getItem();
	}

	private static <T extends Event> T call(T e) {
		Bukkit.getPluginManager().callEvent(e);
		return e;
	}

	private static void sneak(Player p, boolean on) {
		call(new PlayerToggleSneakEvent(p, on));
		// The sneaking flag is set after the event, so handlers see the state from before the
		// toggle.
		p.setSneaking(on);
	}

	@Test // double sneak, long sneak, double shield click
	public void sneakAndShieldEvents() throws Exception {
		start();
		Player p = player("steve", Material.SHIELD);
		List<Event> got = new ArrayList<>();
		for(Class<? extends Event> c : List.of(DoubleShiftEvent.class, ShiftHoldEvent.class, DoubleShieldBlockEvent.class))
			Bukkit.getPluginManager().registerEvent(c, new Listener() {}, EventPriority.NORMAL, (l, e) -> got.add(e), Items.getInstance(), false);
		sneak(p, true);
		sneak(p, false);
		// A single sneak and release fires nothing.
		assertTrue(got.isEmpty());
		sneak(p, true);
		sneak(p, false);
		assertEquals(p, ((DoubleShiftEvent) got.get(0)).getPlayer());
		sneak(p, true);
		// A hold of 2.1 seconds raises ShiftHoldEvent on release but no double sneak.
		Thread.sleep(2100);
		sneak(p, false);
		assertEquals(2, got.size()); // no double after 600 ms
		assertEquals(p, ((ShiftHoldEvent) got.get(1)).getPlayer());
		ItemStack shield = new ItemStack(Material.SHIELD);
		// Only right clicks with a shield count, so the stick and the left click are ignored and
		// the first shield right click just opens the window.
		call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, new ItemStack(Material.STICK)));
		call(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, shield));
		call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, shield));
		assertEquals(2, got.size());
		call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, shield));
		assertEquals(shield, ((DoubleShieldBlockEvent) got.get(2)).getItem());
	}

	private static Inventory inv(InventoryType t, ItemStack base, ItemStack add) {
		Inventory i = new Inventory(t, 3);
		i.setItem(0, base);
		i.setItem(1, add);
		i.setItem(2, new ItemStack(Material.NETHERITE_SWORD));
		return i;
	}

	// Clicks the slot: cancelled, which must go with an empty result slot.
	private static boolean blocked(Inventory i, int slot) {
		boolean c = call(new InventoryClickEvent(i, i, slot)).isCancelled();
		// A cancel must also empty the result slot that inv filled with a netherite sword.
		assertEquals(c, i.getItem(2) == null);
		return c;
	}

	@Test // prevent-anvil-enchant in the anvil's slot 1, prevent-netherite-upgrade in the smithing slot 0
	public void anvilAndSmithingRules() {
		item("a", "prevent-anvil-enchant: true\n");
		item("n", "prevent-netherite-upgrade: true\n");
		start();
		ItemStack a = stack("a"), n = stack("n"), ingot = new ItemStack(Material.NETHERITE_INGOT);
		Inventory i = inv(InventoryType.ANVIL, null, a);
		// An anvil with the prevent-anvil-enchant item in slot 1 blocks the result click.
		assertTrue(blocked(i, 2));
		i.setItem(2, ingot);
		// A click on another slot passes, but a tick later the result slot is emptied again.
		assertFalse(call(new InventoryClickEvent(i, i, 0)).isCancelled());
		i.setItem(2, ingot);
		ticks(1);
		assertNull(i.getItem(2));
		i = inv(InventoryType.ANVIL, null, a);
		// A click in an inventory other than the anvil is left alone, and the result stays.
		assertFalse(call(new InventoryClickEvent(i, player("steve", null).getInventory(), 2)).isCancelled());
		assertNotNull(i.getItem(2));
		// The same item in the base slot is allowed, and n in the anvil's slot 1 has no effect.
		assertFalse(blocked(inv(InventoryType.ANVIL, a, n), 2));
		// Smithing checks its base slot for prevent-netherite-upgrade.
		assertTrue(blocked(inv(InventoryType.SMITHING, n, ingot), 2));
		assertFalse(blocked(inv(InventoryType.SMITHING, a, ingot), 2));
	}

	@Test // the crafted result of a clear-tag item becomes a bare stack, only with a viewer
	public void clearTagCraft() {
		item("bare", "clear-tag: true\n");
		item("kept", "");
		start();
		Inventory i = new Inventory(InventoryType.WORKBENCH, 10);
		ItemStack bare = stack("bare"), kept = stack("kept");
		// With no viewer, the result keeps its tag.
		assertEquals(bare, call(new HelperShapedCraftUsedEvent(i, bare)).getResult());
		i.getViewers().add(player("steve", null));
		// With a viewer, the result becomes a bare diamond sword.
		assertEquals(new ItemStack(Material.DIAMOND_SWORD), call(new HelperShapedCraftUsedEvent(i, bare)).getResult());
		assertEquals(kept, call(new HelperShapedCraftUsedEvent(i, kept)).getResult());
	}

	@Test // crafts of an item file: registered, saved back as crafts.N, re-registered (a failing one dropped), unregistered
	public void itemCrafts() {
		List<AbstractCraft> reg = RecipeHelper.getInstance().recipesShaped;
		reg.clear();
		item("c", "crafts:\n  x:\n    shape: ['DD', ' S']\n    ingredients: {D: DIAMOND, S: STICK}\n");
		start();
		// The file's craft x is built into a ShapedCraft that yields the item's stack, and it is
		// registered.
		ShapedCraft sc = (ShapedCraft) Items.getInstance().getItem("c").getCrafts().get(0);
		assertEquals(List.of(sc), reg);
		assertEquals(List.of("DD", " S"), sc.getShape());
		assertEquals(Map.of("D", "DIAMOND", "S", "STICK"), sc.getIngredients());
		assertEquals(stack("c"), sc.getResult());
		// Saving the item, here through cleartag, writes the crafts back under index keys.
		run(player("steve", null), "items cleartag c true");
		YamlConfiguration f = YamlConfiguration.loadConfiguration(data("items/c.yml"));
		assertEquals(Set.of("0"), f.getConfigurationSection("crafts").getKeys(false));
		assertEquals(List.of("DD", " S"), f.getStringList("crafts.0.shape"));
		assertEquals("STICK", f.getString("crafts.0.ingredients.S"));
		reg.clear();
		Items.getInstance().reloadRecipes();
		assertEquals(List.of(sc), reg);
		// An unknown material makes registration fail, and that craft is left out.
		sc.getIngredients().put("S", "NOPE");
		Items.getInstance().reloadRecipes();
		assertTrue(reg.isEmpty());
		sc.getIngredients().put("S", "STICK");
		Items.getInstance().reloadRecipes();
		// Stopping unregisters the item crafts.
		stop();
		assertTrue(reg.isEmpty());
	}
}
