/*
 * Tests CooldownSystem. Cooldowns are kept per player, item and id, and ids match ignoring case.
 * After a tick they show as boss bars colored by setColor and titled with the item's name, or its
 * id without one, plus the seconds left. They are removed on request and on expiry.
 */
package nezu.item;

import static org.junit.jupiter.api.Assertions.*;

import nezu.item.cooldowns.CooldownSystem;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

public class CooldownTest extends PluginTest {
	/**
	 * A minimal serialized stick stack, appended to each item file.
	 */
	static final String STACK = "item:\n  '==': org.bukkit.inventory.ItemStack\n  type: STICK\n";

	@Test // put, contains, remove, setColor; bar titled by name (or id without a display name) with seconds left (over a minute too), falling, gone on expiry
	public void cooldownBars() throws InterruptedException {
		write("items/wand.yml", "created: 1\n" + STACK + "  name: Wand\n");
		write("items/rod.yml", "created: 2\n" + STACK);
		Items plugin = start();
		Item wand = plugin.getItem("wand"), rod = plugin.getItem("rod");
		Player p = player("steve", null);
		CooldownSystem.setColor(wand, BarColor.RED);
		CooldownSystem.setColor(rod, "X", BarColor.BLUE);
		// wand runs for 900 ms and each rod id for 89500 ms.
		CooldownSystem.put(p, wand, 900);
		CooldownSystem.put(p, rod, "x", 89500);
		CooldownSystem.put(p, rod, "y", 89500);
		assertTrue(CooldownSystem.contains(p, wand) && CooldownSystem.contains(p, rod, "X"));
		CooldownSystem.remove(p, rod, "Y");
		assertFalse(CooldownSystem.contains(p, rod, "y"));
		ticks(1);
		assertEquals(2, p.getBossBars().size());
		// Seconds are whole, two digits and not split into minutes: 900 ms shows 01 and 89500 ms
		// shows 90.
		BossBar w = bar(p, "Wand§r - §701§8s"), r = bar(p, "rod§r - §790§8s");
		assertEquals(BarColor.RED, w.getColor());
		assertEquals(BarColor.BLUE, r.getColor());
		double before = w.getProgress();
		Thread.sleep(300);
		ticks(1);
		// Progress drops as time passes between ticks.
		assertTrue(w.getProgress() < before);
		CooldownSystem.remove(p, rod, "X");
		assertEquals(1, p.getBossBars().size());
		// 300 + 650 ms passes wand's 900 ms, so the next tick removes both its bar and its entry.
		Thread.sleep(650);
		ticks(1);
		assertTrue(p.getBossBars().isEmpty());
		assertFalse(CooldownSystem.contains(p, wand));
	}

	private static BossBar bar(Player p, String title) {
		return p.getBossBars().stream().filter(b -> b.getTitle().equals(title)).findFirst().orElseThrow();
	}
}
