/*
 * Checks the fix command and the ItemUtil durability subcommand. fix needs the nezu.items.repair
 * permission and clears both vanilla damage and the plug-in's own durability. ItemUtil durability
 * sets a custom maximum on the held stack and writes it as a lore line after the lines the stack
 * already has.
 */
package nezu.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import nezu.anvils.nbt.CustomNbtTagCompaund;
import nezu.item.durability.DurabilityManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

public class RepairTest extends PluginTest {

	@Test // permission and messages of config.yml; vanilla damage and custom durability repaired
	public void fix() {
		start();
		Player p = player("steve", null);
		ItemStack s = new ItemStack(Material.DIAMOND_SWORD);
		Damageable d = (Damageable) s.getItemMeta();
		d.setDamage(100);
		s.setItemMeta(d);
		p.getInventory().setItemInMainHand(s);
		// With neither op nor the permission, the command is refused and the damage stays at 100.
		p.setOp(false);
		assertEquals(List.of("§cYou have no permission for that"), run(p, "fix"));
		assertEquals(100, ((Damageable) hand(p).getItemMeta()).getDamage());
		p.setPermission("nezu.items.repair", true);
		assertEquals(List.of("§aRepaired!"), run(p, "fix"));
		assertEquals(0, ((Damageable) hand(p).getItemMeta()).getDamage());
		DurabilityManager m = Items.getDurabilityManager();
		p.getInventory().setItemInMainHand(m.applyDurability(m.setMaxDurability(new ItemStack(Material.IRON_SWORD), 50), 20));
		run(p, "fix");
		// The custom value is read from the Durability number inside the CustomDurability compound
		// of the stack's tag.
		assertEquals(0, CustomNbtTagCompaund.fromItemStack(hand(p)).getCompaund("CustomDurability").getNumber("Durability").asInt());
		assertEquals(0, ((Damageable) hand(p).getItemMeta()).getDamage());
		assertTrue(hand(p).getItemMeta().getLore().get(0).endsWith("50 / 50"));
	}

	@Test // custom max durability on the held stack, its own lore kept; empty hand, not a number
	public void durability() {
		start();
		Player p = player("steve", Material.IRON_SWORD);
		ItemMeta meta = hand(p).getItemMeta();
		meta.setLore(List.of("Sharp"));
		hand(p).setItemMeta(meta);
		run(p, "ItemUtil durability 40");
		assertEquals(40, Items.getDurabilityManager().getMaxDurability(hand(p)));
		assertEquals(List.of("Sharp", "Прочность: 40 / 40"), hand(p).getItemMeta().getLore());
		// Setting 30 replaces the durability line instead of adding a second one, and Sharp stays
		// first.
		run(p, "ItemUtil durability 30");
		assertEquals(List.of("Sharp", "Прочность: 30 / 30"), hand(p).getItemMeta().getLore());
		// Input that is not a number and an empty hand each produce a single error line.
		assertEquals(List.of("'x' is not a number"), run(p, "ItemUtil durability x"));
		p.getInventory().setItemInMainHand(null);
		assertEquals(List.of("item cannot be null"), run(p, "ItemUtil durability 5"));
	}
}
