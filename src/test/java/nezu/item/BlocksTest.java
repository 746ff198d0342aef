/*
 * Tests custom blocks from end to end. Placing a held block item fires CustomBlockPlaceEvent and
 * records the owner and method. Explosions that touch custom blocks are cancelled. Breaking fires
 * CustomBlockBreakEvent and removes both the entity and the record. WorldGuard regions of others
 * need a bypass permission. Chunk unload and load, periodic saves and shutdown keep the
 * custom_blocks table in step under SQLite and MariaDB. The Recorder turns events into ordered
 * strings, so each check compares one list.
 */
package nezu.item;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import nezu.item.blocks.CustomPlacedBlock;
import nezu.item.events.*;
import nezu.item.util.BlockUtil;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

public class BlocksTest extends PluginTest {

	/**
	 * Logs each observed event as text. cancel applies to custom place and break events, so a test
	 * can flip it between actions. The lowest listener sets 5 experience and the monitor listener
	 * reads what remains after the plugin's handling.
	 */
	public static class Recorder implements Listener {
		boolean cancel;
		List<String> got = new CopyOnWriteArrayList<>();
		@EventHandler(priority = EventPriority.LOWEST) public void setExp(BlockBreakEvent e) { e.setExpToDrop(5); }
		@EventHandler(priority = EventPriority.MONITOR) public void seeExp(BlockBreakEvent e) { got.add("exp " + e.getExpToDrop()); }
		@EventHandler public void onPlace(CustomBlockPlaceEvent e) { got.add("place " + e.getItem()); e.setCancelled(cancel); }
		@EventHandler public void onBreak(CustomBlockBreakEvent e) { got.add("break " + e.getItem()); e.setCancelled(cancel); }
		@EventHandler public void onLoad(CustomBlockLoadedEvent e) { got.add("load " + e.getItem()); }
		@EventHandler public void onUnload(CustomBlockUnloadedEvent e) { got.add("unload " + e.getItem()); }
	}

	Recorder ev = new Recorder();
	boolean my;

	// Creates block items from held stones, then listens.
	private Player create(String... lines) {
		Player p = player("steve", null);
		for(String l : lines) {
			p.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
			run(p, "items create " + l);
		}
		Bukkit.getPluginManager().registerEvents(ev, Items.getInstance());
		return p;
	}

	private static void place(Player p, String id, Block b) {
		// Holds the item's stored stack, so the placement is recognised as that custom block.
		p.getInventory().setItemInMainHand(Items.getInstance().getItem(id).getItem());
		Main.place(p, b);
	}

	private static boolean boom(Block b, Block... list) {
		// The explosion lists the blocks it would destroy; the result tells whether the plugin
		// cancelled it.
		BlockExplodeEvent e = new BlockExplodeEvent(b, List.of(list));
		Bukkit.getPluginManager().callEvent(e);
		return e.isCancelled();
	}

	private static String id(Block b) {
		return BlockUtil.getCustomBlock(b);
	}

	@Test // place (event, cancel, methods), stats, explosions, break
	public void placeListExplodeBreak() {
		start();
		Player p = create("lamp block", "frame block FrameSpawner");
		World w = Bukkit.getWorlds().get(0);
		// a and b share chunk 0,0. f lies in chunk 1,0 because 20 / 16 = 1. o stays a plain block.
		Block a = w.getBlockAt(1, 64, 1), b = w.getBlockAt(2, 64, 1), f = w.getBlockAt(20, 64, 1), o = w.getBlockAt(5, 64, 5);
		// A cancelled place event still fires once, but the block stays air and untracked.
		ev.cancel = true;
		place(p, "lamp", a);
		assertEquals(List.of("place lamp"), ev.got);
		assertEquals(Material.AIR, a.getType());
		assertNull(id(a));
		ev.cancel = false;
		place(p, "lamp", a);
		place(p, "lamp", b);
		place(p, "frame", f);
		assertEquals(Material.SPAWNER, f.getType());
		CustomPlacedBlock ca = Items.getChunkManager().getBlock(a.getLocation());
		// lamp was created without a method name, so it uses StandSpawner; the owner is the
		// placer's name.
		assertEquals("steve StandSpawner lamp", ca.getOwner() + " " + ca.getBlockType() + " " + id(a));
		assertEquals("FrameSpawner", Items.getChunkManager().getBlock(f.getLocation()).getBlockType());
		assertNull(id(o));
		List<Entity> es = List.copyOf(w.getEntities());
		// Entities come in spawn order: the stands for a and b, then the frame for f.
		ArmorStand s = (ArmorStand) es.get(0);
		ItemFrame fr = (ItemFrame) es.get(2);
		assertFalse(s.isVisible() || s.hasGravity() || fr.isVisible());
		assertEquals("lamp", Items.getInstance().getItem(s.getHelmet()).getId());
		assertEquals("frame", Items.getInstance().getItem(fr.getItem()).getId());
		// Three blocks in two loaded chunks, two of them lamps; the id argument matches ignoring
		// case.
		assertEquals(List.of("loaded chunks: 2", "blocks: 3", "selected blocks: 2"), run(p, "items blockstats LAMP"));
		// One line per chunk as x z: the lamps sit in 0 0 and the frame in 1 0. Given an id, only
		// chunks holding it are listed.
		assertEquals(List.of("0 0", "1 0"), run(p, "items blocklist"));
		assertEquals(List.of("1 0"), run(p, "items blocklist frame"));
		// Any custom block in the list cancels the whole explosion, and so does a custom source
		// block with an empty list; plain blocks alone pass.
		assertTrue(boom(o, o, a));
		assertTrue(boom(a));
		assertFalse(boom(o, o));
		ev.cancel = true;
		// A cancelled break leaves both the spawner and the record in place.
		Main.breakBlock(p, a);
		assertEquals("lamp", id(a));
		assertEquals(Material.SPAWNER, a.getType());
		ev.cancel = false;
		ev.got.clear();
		Main.breakBlock(p, a);
		Main.breakBlock(p, f);
		// Each custom break is recorded before the monitor listener runs, and by then the 5
		// experience set at lowest has become 0.
		assertEquals(List.of("break lamp", "exp 0", "break frame", "exp 0"), ev.got);
		assertNull(id(a));
		assertNull(id(f));
		assertEquals(Material.AIR, a.getType());
		// Only b's stand remains, because the stand of a and the frame of f went with their
		// blocks.
		assertEquals(List.of(es.get(1)), w.getEntities());
	}

	@Test // in a WorldGuard region of others, only with the bypass permission; a placement another plugin refused is not tracked
	public void regionNeedsBypass() {
		start();
		Player p = create("lamp block");
		WorldGuardPlugin wg = new WorldGuardPlugin();
		Bukkit.getPluginManager().enablePlugin(wg);
		World w = Bukkit.getWorlds().get(0);
		// A region owned by alex spans 0 to 9 on x and z, so in is covered and out is not.
		wg.addRegion(w, 0, 0, 0, 9, 99, 9, "alex");
		// Without op, only the bypass permission lets steve build inside the region.
		p.setOp(false);
		Block in = w.getBlockAt(1, 64, 1), out = w.getBlockAt(20, 64, 1);
		place(p, "lamp", out);
		place(p, "lamp", in);
		assertEquals("lamp", id(out));
		// The placement refused inside the region leaves no spawner and no record.
		assertEquals(Material.STONE, in.getType());
		assertNull(id(in));
		p.setPermission("items.block.region.bypass", true);
		place(p, "lamp", in);
		assertEquals("lamp", id(in));
		// A lowest-priority listener cancels every later place event, as another plugin might.
		Bukkit.getPluginManager().registerEvent(BlockPlaceEvent.class, ev, EventPriority.LOWEST, (l, e) -> ((BlockPlaceEvent) e).setCancelled(true), wg, false);
		Block refused = w.getBlockAt(2, 64, 2);
		place(p, "lamp", refused);
		assertEquals(Material.AIR, refused.getType());
		assertNull(id(refused)); // placed by nothing, so not tracked
	}

	@Test // storage with SQLite
	public void storageSqlite() throws Exception {
		storage();
		assertTrue(data("DataBase.db").isFile());
	}

	@Test // storage with MariaDB
	public void storageMysql() throws Exception {
		my = true;
		// Switches storage to MariaDB through the config; rows then connects to that server
		// instead of the SQLite file.
		write("config.yml", "sql:\n  mysql:\n    use: true\n    url: localhost\n    port: 3306\n    dbname: items\n    user: items\n    password: items\n");
		try {
			// Clears rows left by earlier runs; a failure such as a missing table is ignored.
			rows("DELETE FROM custom_blocks WHERE world LIKE 'bt%'");
		} catch(SQLException e) {
		}
		storage();
		assertFalse(data("DataBase.db").exists());
		stop();
		// After stop, four rows are left: a, c, the nether block and the block at 5,64,1. b was
		// dropped earlier.
		assertEquals(4, rows("DELETE FROM custom_blocks WHERE world LIKE 'bt%'"));
	}

	private int rows(String q) throws SQLException {
		// my picks between the MariaDB URL and the SQLite file in the data folder; the credentials
		// match the config written above.
		try(Connection c = DriverManager.getConnection(my ? "jdbc:mariadb://localhost:3306/items" : "jdbc:sqlite:" + data("DataBase.db"), "items", "items")) {
			Statement s = c.createStatement();
			// execute returns false for updates, so the update count is returned; for a query, the
			// first column of the first row is returned, as with COUNT(*).
			if(!s.execute(q)) return s.getUpdateCount();
			ResultSet r = s.getResultSet();
			r.next();
			return r.getInt(1);
		}
	}

	// Starts with two worlds, both with chunk 0,0 loaded.
	private World[] boot() {
		// The world names start with bt, so the SQL checks can filter with LIKE 'bt%'.
		start("bt_world", "bt_world_nether");
		return Bukkit.getWorlds().toArray(new World[0]);
	}

	// Chunk unload saves and load reads; every 600 ticks gone blocks drop and all is saved; stop saves; a restart reads the spawn chunks, each world its own.
	private void storage() throws Exception {
		World[] ws = boot();
		World w = ws[0];
		Player p = create("lamp block");
		Block a = w.getBlockAt(1, 64, 1), b = w.getBlockAt(3, 64, 1), c = w.getBlockAt(50, 64, 50);
		ticks(1);
		for(Block x : List.of(a, b, c, ws[1].getBlockAt(2, 64, 2))) place(p, "lamp", x);
		ev.got.clear();
		// c at 50,50 lies in chunk 3,3 because 50 / 16 = 3. Unloading it writes its block, and
		// loading it reads the block back.
		w.unloadChunk(3, 3);
		ticks(2);
		w.getChunkAt(3, 3);
		ticks(2);
		assertEquals(List.of("unload lamp", "load lamp"), ev.got);
		assertEquals("lamp", id(c));
		// Only the unloaded chunk has been written so far, hence one row.
		assertEquals(1, rows("SELECT COUNT(*) FROM custom_blocks WHERE world LIKE 'bt%'"));
		// b is turned to air outside the plugin. isBlock then fails, so the 600-tick sweep drops
		// it.
		b.setType(Material.AIR);
		ticks(600);
		assertNull(id(b));
		assertEquals("lamp", id(a));
		// The periodic save writes a, c and the nether block: three rows.
		assertEquals(3, rows("SELECT COUNT(*) FROM custom_blocks WHERE world LIKE 'bt%'"));
		place(p, "lamp", w.getBlockAt(5, 64, 1));
		// Stopping saves the lamp placed just before it.
		stop();
		ws = boot();
		assertEquals("lamp", id(ws[0].getBlockAt(1, 64, 1)));
		assertEquals("lamp", id(ws[0].getBlockAt(5, 64, 1)));
		assertEquals("lamp", id(ws[1].getBlockAt(2, 64, 2)));
		// The nether block's coordinates stay empty in the first world, so each world keeps its
		// own records.
		assertNull(id(ws[0].getBlockAt(2, 64, 2)));
		assertNull(id(ws[0].getBlockAt(3, 64, 1)));
		// After a restart only chunk 0,0 of each world is loaded, so two chunks are tracked.
		assertEquals(2, Items.getChunkManager().loadedChunks.size());
	}
}
