/*
 * Compiles small module classes into the plug-in's bin folder before start() and checks what they
 * did through System properties prefixed mt.: modules load from loose class files and from jars,
 * get enable and disable calls, and stop their scheduled tasks and listeners when their item is
 * unloaded. Other tests cover per-module config and the removal of a quitting player from
 * @Clearable fields. Sources are built with mod(), compiled with module() or jar(), and counters
 * are read back with n().
 */
package nezu.item;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import nezu.anvils.nbt.CustomNbtTagCompaund;
import nezu.anvils.nbt.CustomNbtTagString;
import nezu.item.config.ModuleConfig;
import nezu.item.loader.ItemModuleDefault;
import nezu.item.util.AsyncListCleaner;
import nezu.item.util.AsyncListCleaner.Clearable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ModuleTest extends PluginTest {

	@BeforeEach
	public void clear() {
		// The properties belong to the whole JVM, so without this a count left by one test would
		// add to the next.
		System.getProperties().keySet().removeIf(k -> k.toString().startsWith("mt."));
	}

	// A module class reporting through System properties: p(key, value), c(key) counts.
	private static String mod(String cls, String sup, String body) {
		// For example mod("X", "ItemModule", body) yields a public class X extending ItemModule
		// with body appended; inside body, running c("full") twice leaves mt.full at "2".
		return "import nezu.item.*;import org.bukkit.event.*;import org.bukkit.event.player.*;public class " + cls + " extends " + sup
				+ "{static void p(String k,String v){System.setProperty(\"mt.\"+k,v);}static void c(String k){p(k,\"\"+(Integer.getInteger(\"mt.\"+k,0)+1));}" + body + "}";
	}

	private static int n(String k) {
		return Integer.getInteger("mt." + k, 0);
	}

	/**
	 * The compiled module's onEnbale stores its class name plus getName() under mt.<id>. Every
	 * class file in bin whose name starts with cls is then moved into bin/<id>.jar and deleted, so
	 * the class can only be found in the jar. When main is given, it becomes a main.txt entry.
	 */
	private void jar(String id, String cls, String sup, String main) throws IOException {
		module(cls, mod(cls, sup, "public void onEnbale(){p(\"" + id + "\",getClass().getName()+getName());}"));
		try (JarOutputStream j = new JarOutputStream(new FileOutputStream(data("bin/" + id + ".jar")))) {
			for(File f : data("bin").listFiles((d, s) -> s.startsWith(cls) && s.endsWith(".class"))) {
				j.putNextEntry(new JarEntry(f.getName()));
				j.write(Files.readAllBytes(f.toPath()));
				f.delete();
			}
			if(main != null) {
				j.putNextEntry(new JarEntry("main.txt"));
				j.write(main.getBytes());
			}
		}
	}

	@Test // class file with nested classes (two deep), jar by direct subclass and by main.txt, life cycle, failing onEnbale
	public void modulesLoadFromClassAndJar() throws IOException {
		for(String id : new String[] {"cls", "jar1", "jar2", "bad"}) write("items/" + id + ".yml", "created: 1\n");
		module("cls", mod("cls", "ItemModule", "static class In{static class Deep{String v(){return \"in\";}}}public void onEnbale(){p(\"cls\",new In.Deep().v()+getName()+executingItem.getId());}"
				+ "public void onEnabledFull(){c(\"full\");}public void onDisable(){c(\"off\");}"));
		jar("jar1", "J1", "ItemModule", null);
		jar("jar2", "J2", "nezu.item.loader.ItemModuleDefault", "J2");
		module("bad", mod("bad", "ItemModule", "public void onEnbale(){repeat(()->c(\"bad\"),1,1);throw new RuntimeException(\"no\");}"));
		Items plugin = start();
		// inclscls is "in" from the nested Deep class, followed by getName() and the executing
		// item's id, both cls.
		assertEquals("inclscls", System.getProperty("mt.cls"));
		assertEquals("J1jar1", System.getProperty("mt.jar1"));
		// J2 extends ItemModuleDefault instead of ItemModule, so its class is found through
		// main.txt.
		assertEquals("J2jar2", System.getProperty("mt.jar2"));
		assertEquals("J2", plugin.getItem("jar2").getModule().getClass().getName());
		assertEquals(1, n("full"));
		// The onEnbale of bad throws after scheduling a repeat, so the item keeps an
		// ItemModuleDefault and the repeat never runs: its count is still 0 after the three start
		// ticks.
		assertEquals(ItemModuleDefault.class, plugin.getItem("bad").getModule().getClass());
		assertEquals(0, n("bad"));
		assertEquals(0, n("off"));
		stop();
		assertEquals(1, n("off"));
	}

	@Test // tasks and listeners of a module end with die(); listen/unregister one event class; isItem; getDataBase
	public void helpersEndWithDie() throws IOException {
		write("items/helper.yml", "created: 1\n");
		module("helper", mod("helper", "ItemModule", "public void onEnbale(){sync(()->c(\"sync\"));sync(()->c(\"late\"),9);repeat(()->c(\"rep\"),1,1);"
				+ "repeatAsync(()->c(\"ra\"),1,1);async(()->c(\"as\"),1);async(()->c(\"late\"),9);listen(PlayerToggleSneakEvent.class);listen(PlayerInteractEvent.class);}"
				+ "@EventHandler public void s(PlayerToggleSneakEvent e){c(\"sneak\");}@EventHandler public void i(PlayerInteractEvent e){c(\"click\");}"));
		Items plugin = start();
		Item item = plugin.getItem("helper");
		ItemModule m = item.getModule();
		// start() ran three ticks, so the tasks without a delay or with a delay of 1 ran once,
		// while the two with a delay of 9 have not run yet.
		assertEquals(List.of(1, 1, 0), List.of(n("sync"), n("as"), n("late")));
		assertTrue(n("rep") > 1 && n("ra") > 1);
		Player p = player("steve", null);
		Runnable events = () -> {
			Bukkit.getPluginManager().callEvent(new PlayerToggleSneakEvent(p, true));
			Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, null));
		};
		events.run();
		// Only the sneak listener is dropped, so the second round counts a click but no sneak:
		// sneak 1, click 2.
		m.unregister(PlayerToggleSneakEvent.class);
		events.run();
		assertEquals(List.of(1, 2), List.of(n("sneak"), n("click")));

		CustomNbtTagCompaund tag = new CustomNbtTagCompaund();
		// A stack whose CNBT value is HELPER counts as the item of module helper, so the match
		// ignores case; another value or no tag at all does not match.
		tag.set("CNBT", new CustomNbtTagString("HELPER"));
		assertTrue(m.isItem(CustomNbtTagCompaund.setToItemStack(new ItemStack(Material.STICK), tag)));
		tag.set("CNBT", new CustomNbtTagString("other"));
		assertFalse(m.isItem(CustomNbtTagCompaund.setToItemStack(new ItemStack(Material.STICK), tag)));
		assertFalse(m.isItem(new ItemStack(Material.STICK)));
		assertNotNull(m.getDataBase());
		assertSame(Items.getDataBase(), m.getDataBase());

		plugin.unloadItem(item);
		Items.items.remove(item);
		int rep = n("rep"), ra = n("ra");
		// Twelve ticks pass both 9-tick delays. After unloading, the repeat counters stand still,
		// late stays 0 and click stays 2, so the module's tasks and listeners ended with its item.
		ticks(12);
		events.run();
		assertEquals(List.of(rep, ra, 0, 2), List.of(n("rep"), n("ra"), n("late"), n("click")));
	}

	@Test // values under modules.<name>., sendMessage with key$value patterns and & colours
	public void moduleConfig() {
		write("config.yml", "modules:\n  cfg:\n    n: 5\n    msg: '&aHi %p, %n left'\n");
		write("items/cfg.yml", "created: 1\n");
		ModuleConfig c = start().getItem("cfg").getModule().getConfig();
		assertEquals(5, c.getInt("n"));
		assertEquals(7, c.getInt("x", 7));
		Player p = player("steve", null);
		// Each key$value argument replaces key with value in the message: %p$steve turns %p into
		// steve.
		c.sendMessage(p, "msg", "%p$steve", "%n$5");
		// A key that the config does not hold sends nothing, so only one message arrives.
		c.sendMessage(p, "missing");
		assertEquals(List.of("§aHi steve, 5 left"), p.getMessages());
	}

	@Test // a quitting player leaves @Clearable collections and maps as object, name and lower-case name
	public void quitClearsRegisteredFields() {
		start();
		Player p = player("Steve", null);
		// Both collections hold the player object, its exact name, its lower-case name and another
		// name. All three forms of Steve must go and Alex stays, while the unannotated list c
		// keeps Steve.
		List<Object> list = new ArrayList<>(List.of(p, "Steve", "steve", "Alex"));
		Map<Object, Integer> map = new HashMap<>(Map.of(p, 1, "Steve", 2, "steve", 3, "Alex", 4));
		List<String> kept = new ArrayList<>(List.of("Steve"));
		AsyncListCleaner.register(new Object() {
			@Clearable List<Object> a = list;
			@Clearable Map<Object, Integer> b = map;
			List<String> c = kept;
		});
		Bukkit.quit(p);
		ticks(1);
		assertEquals(List.of("Alex"), list);
		assertEquals(Map.of("Alex", 4), map);
		assertEquals(List.of("Steve"), kept);
	}
}
