/*
 * Keeps an in-memory list of CustomChunk objects for loaded chunks that hold custom blocks, backed
 * by the custom_blocks SQL table. Chunks are read on load and written back on unload, on each
 * timer run, on stop, and when breaking leaves a chunk empty. Placing and breaking edit the list
 * directly and pass each block's world behaviour to a CustomBlockPlaceMethod chosen by block type
 * name. The constructor builds the table, schedules itself, registers the listener and loads every
 * chunk already loaded.
 */
package nezu.item.blocks;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nezu.anvils.AnvilAPI;
import nezu.anvils.sql.api.SqlTable;
import nezu.anvils.yml.ConfigProperty;
import nezu.item.Item;
import nezu.item.Items;
import nezu.item.blocks.m.CustomBlockPlaceMethod;
import nezu.item.blocks.m.SpawnerFrameBlockPlaceMethod;
import nezu.item.blocks.m.SpawnerStandBlockPlaceMethodExecutor;
import nezu.item.events.CustomBlockLoadedEvent;
import nezu.item.events.CustomBlockUnloadedEvent;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class CustomChunkManager implements Runnable {

	public CustomChunkManager() {
		try {
			// If building the table fails, the error is only printed and table stays null.
			table = Items.getDataBase().buildTable("custom_blocks", CustomPlacedBlock.class);
		} catch (IOException | SQLException e) {
			e.printStackTrace();
		}
		// 600 ticks is 30 seconds at 20 ticks per second, and the first run also waits that long.
		Bukkit.getScheduler().runTaskTimerAsynchronously(Items.getInstance(), this, 600L, 600L);
		Bukkit.getPluginManager().registerEvents(new CustomBlockListener(), Items.getInstance());
		loadAllNeed();
	}

	/**
	 * getBlockPlaceMethod returns the first of these whose getName matches ignoring case, or null.
	 */
	public List<CustomBlockPlaceMethod> blockPlaceMethods = Lists.newArrayList(new SpawnerFrameBlockPlaceMethod(),
			new SpawnerStandBlockPlaceMethodExecutor());

	public CustomBlockPlaceMethod getBlockPlaceMethod(String name) {
		return blockPlaceMethods.stream().filter(method -> method.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public String getDefaultBlockPlaceMethod() {
		return defaultBlockPlaceMethod;
	}

	private @ConfigProperty(Path = "defaultBlockPlaceMethod") String defaultBlockPlaceMethod;

	private SqlTable<CustomPlacedBlock> table;

	// Synchronized: chunk loads and saves change it off the main thread.
	public List<CustomChunk> loadedChunks = Collections.synchronizedList(Lists.newArrayList());

	public void unload(Chunk c) {
		CustomChunk cc = find(c);
		if (cc == null)
			return;
		// The chunk is removed before saving, so lookups made during the save no longer find it.
		// save deletes the chunk's rows and writes back its current blocks.
		loadedChunks.remove(cc);
		cc.save(table);
		for (CustomPlacedBlock cpb : cc.blocks) {
			Bukkit.getPluginManager().callEvent(new CustomBlockUnloadedEvent(cpb.getItem().getId(), cpb.getLocation().getBlock()));
		}
	}

	public CustomChunk find(Chunk c) {
		// The stream runs over a copy, so it never walks the shared list while another thread
		// changes it. A match needs equal x, z and world, not the same Chunk object.
		return new ArrayList<>(loadedChunks).stream().filter(x -> {
			if (x == null)
				return false;
			if (x.getChunk() == null)
				return false;
			return (x.getChunk().getX() == c.getX()) && (x.getChunk().getZ() == c.getZ())
					&& (x.getChunk().getWorld().equals(c.getWorld()));
		}).findFirst().orElse(null);
	}

	public void load(Chunk c) {
		if (c == null)
			return;
		CustomChunk cc = new CustomChunk(c, table);
		// A chunk with no stored blocks is not added, so find returns null for it until placeBlock
		// adds one.
		if (cc.blocks.isEmpty())
			return;
		loadedChunks.add(cc);
		for (CustomPlacedBlock cpb : cc.blocks) {
			Bukkit.getPluginManager().callEvent(new CustomBlockLoadedEvent(cpb.getItem().getId(), cpb.getLocation().getBlock()));
		}
	}

	public void loadAllNeed() {
		AnvilAPI.async(() -> {
			for (World w : Bukkit.getWorlds()) {
				for (Chunk c : w.getLoadedChunks()) {
					load(c);
				}
			}
			Items.log("loaded " + loadedChunks.size() + " custom chunks");
		});
	}

	public List<CustomPlacedBlock> getBlocks() {
		List<CustomPlacedBlock> blocks = new ArrayList<>();
		loadedChunks.forEach(x -> x.blocks.forEach(y -> blocks.add(y)));
		return blocks;
	}

	public List<CustomPlacedBlock> getBlocks(String type) {
		List<CustomPlacedBlock> blocks = new ArrayList<>();
		loadedChunks.forEach(x -> x.blocks.forEach(y -> {
			// type is compared with the item id, ignoring case, not with the block type.
			if (y.getItem().getId().equalsIgnoreCase(type))
				blocks.add(y);
		}));
		return blocks;

	}

	public CustomPlacedBlock getBlock(Location loc) {
		Chunk c = loc.getChunk();
		try {
			if (loadedChunks == null)
				loadedChunks = new ArrayList<>();
			CustomChunk cc = find(c);
			if (cc == null)
				return null;
			// The chunk has already fixed the world, so block coordinates are enough to pick the
			// block.
			return cc.blocks.stream().filter(x -> locationsEquals(loc, x.getLocation())).findFirst().orElse(null);
		} catch (Exception e) {
			Items.severe("while getting block occured exeption", e);
			return null;
		}

	}

	public void placeBlock(Block block, Item item, Player player) {
		Location loc = block.getLocation();
		CustomBlockPlaceMethod method = getBlockPlaceMethod(item.getBlockType());
		Chunk c = loc.getChunk();
		CustomChunk cc = find(c);
		// An untracked chunk is still read from the table first, so its stored rows are kept.
		if (cc == null) {
			cc = new CustomChunk(c, table);
			loadedChunks.add(cc);
		}
		CustomPlacedBlock cpb = cc.blocks.stream().filter(x -> locationsEquals(loc, x.getLocation())).findFirst().orElse(null);
		// Placing at a tracked position only swaps the item. The owner and block type from the
		// first placement stay.
		if (cpb == null) {
			cpb = new CustomPlacedBlock(loc, item, player.getName(), item.getBlockType());
			cc.blocks.add(cpb);
		} else {
			cpb.setItem(item);
		}
		method.placeBlock(block, item);
	}

	public void breakBlock(Block block) {
		Location loc = block.getLocation();

		CustomPlacedBlock b = getBlock(loc);
		if (b == null)
			return;
		Chunk c = loc.getChunk();
		CustomChunk cc = find(c);
		if (cc == null)
			return;

		// removeIf drops every entry at this position, not only b.
		cc.blocks.removeIf(x -> locationsEquals(loc, x.getLocation()));
		// An emptied chunk is saved asynchronously, which deletes its rows, and is then dropped
		// from the list.
		if (cc.blocks.isEmpty()) {
			AnvilAPI.async(() -> {
				cc.save(table);
			});
			loadedChunks.remove(cc);
		}
		CustomBlockPlaceMethod method = getBlockPlaceMethod(b.getItem().getBlockType());
		method.destroyBlock(block);
	}

	/**
	 * World is ignored; block coordinates are floored. For example, (10.7, 64, -3.2) and (10.1,
	 * 64.9, -3.9) both give 10, 64, -4, so they match.
	 */
	public boolean locationsEquals(Location l1, Location l2) {
		return (l1.getBlockX() == l2.getBlockX()) && (l1.getBlockY() == l2.getBlockY())
				&& (l1.getBlockZ() == l2.getBlockZ());
	}

	public void saveAll() {
		// Saving works on a snapshot array, so chunks added or removed meanwhile do not disturb
		// the loop.
		for (CustomChunk cc : loadedChunks.toArray(new CustomChunk[0])) {
			if (cc == null)
				continue;
			if (cc.getChunk() == null)
				continue;
			cc.save(table);
		}
	}

	public void stop() {
		saveAll();
	}

	// Drops tracked blocks that no longer exist in the world, then saves everything asynchronously.
	@Override
	public void run() {
		// World checks go through AnvilAPI.sync and the save then goes through AnvilAPI.async.
		AnvilAPI.sync(() -> {
			for (CustomChunk chunk : loadedChunks.toArray(new CustomChunk[0])) {
				if (chunk == null || chunk.blocks == null || chunk.getChunk() == null) {
					loadedChunks.remove(chunk);
					continue;
				}
				for (CustomPlacedBlock placed : chunk.blocks.toArray(new CustomPlacedBlock[0])) {
					CustomBlockPlaceMethod m = getBlockPlaceMethod(placed.getBlockType());
					// isBlock decides whether the world block still matches. A block that fails is
					// removed, but its chunk stays listed even if it becomes empty.
					if (!m.isBlock(placed.getLocation().getBlock())) {
						chunk.blocks.remove(placed);
					}
				}
			}
			AnvilAPI.async(() -> {
				saveAll();
			});
		});
	}

}
