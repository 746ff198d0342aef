/*
 * Tests custom durability. A stack given a maximum shows used over max in its lore and scales the
 * vanilla damage bar to the material's own maximum. Damage, mend and anvil repair keep the lore
 * and the bar in step. DurabilityUtil damages, repairs and reads the maximum on custom and plain
 * stacks.
 */
package nezu.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import nezu.item.util.DurabilityUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;

public class DurabilityTest extends PluginTest {

	// Asserts the lore line and the damage bar, returns the stack.
	private static ItemStack is(ItemStack s, String lore, int bar) {
		// Expects exactly one lore line: the fixed prefix followed by the figures.
		assertEquals(List.of("Прочность: " + lore), s.getItemMeta().getLore());
		assertEquals(bar, ((Damageable) s.getItemMeta()).getDamage());
		return s;
	}

	@Test // damage and mend events, anvil repair, on a stack given a durability of 100 (an iron sword has 250)
	public void events() {
		start();
		Player p = player("steve", Material.IRON_SWORD);
		run(p, "ItemUtil durability 100");
		is(hand(p), "100 / 100", 0);
		Bukkit.getPluginManager().callEvent(new PlayerItemDamageEvent(p, hand(p), 25));
		// 25 of 100 is a quarter, and a quarter of the sword's 250 is 62.5, shown as 62.
		is(hand(p), "75 / 100", 62);
		Inventory a = new Inventory(InventoryType.ANVIL, 3);
		a.setItem(0, hand(p));
		ItemStack r = hand(p).clone();
		Damageable d = (Damageable) r.getItemMeta();
		d.setDamage(57); // the anvil takes 5 of 250 off the bar: 2 of 100
		r.setItemMeta(d);
		a.setItem(2, r);
		// Clicking the anvil's result slot turns the vanilla bar change into custom durability on
		// that result stack.
		Bukkit.getPluginManager().callEvent(new InventoryClickEvent(a, a, 2));
		ItemStack fixed = a.getItem(2);
		Bukkit.getPluginManager().callEvent(new PlayerItemMendEvent(p, hand(p), 30));
		// Mending 30 onto 75 would reach 105, so it is capped at 100.
		is(hand(p), "100 / 100", 0); // mended no further than new
		Bukkit.getPluginManager().callEvent(new PlayerItemDamageEvent(p, hand(p), 101));
		// Damage beyond what remains removes the stack from the hand.
		assertNull(p.getInventory().getItem(0));
		// The anvil's 2 points bring 75 to 77, and 23 used of 100 maps to 57.5 of 250, shown as
		// 57.
		is(fixed, "77 / 100", 57);
	}

	@Test // DurabilityUtil on a custom and a plain stack
	public void util() {
		start();
		ItemStack t = Items.getDurabilityManager().setMaxDurability(new ItemStack(Material.IRON_SWORD), 10);
		assertEquals(10, DurabilityUtil.getMaxDurability(t));
		// 4 of 10 used maps to 100 of the sword's 250 on the bar.
		t = is(DurabilityUtil.damage(t, 4, true), "6 / 10", 100);
		is(DurabilityUtil.repair(t), "10 / 10", 0);
		// Damage beyond the maximum returns null.
		assertNull(DurabilityUtil.damage(t, 11, false));
		ItemStack s = new ItemStack(Material.IRON_SWORD);
		assertEquals(250, DurabilityUtil.getMaxDurability(s));
		s = DurabilityUtil.damage(s, 3, true);
		s.addUnsafeEnchantment(Enchantment.DURABILITY, 100); // 100 / 101 % chance: never
		s = DurabilityUtil.damage(s, 5, true);
		assertEquals(3, ((Damageable) s.getItemMeta()).getDamage());
		// With the flag false, unbreaking is ignored and the damage goes from 3 to 8.
		assertEquals(8, ((Damageable) DurabilityUtil.damage(s, 5, false).getItemMeta()).getDamage());
		assertEquals(0, ((Damageable) DurabilityUtil.repair(s).getItemMeta()).getDamage());
		// A plain sword breaks once damage passes its 250.
		assertNull(DurabilityUtil.damage(s, 251, false));
	}
}
