// Stand-in of the Bukkit server: a world of block types, loaded chunks and entities.
package org.bukkit;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class World {
	private final String name;
	private final Map<List<Integer>, Block> blocks = new ConcurrentHashMap<>();
	private final Map<List<Integer>, Chunk> chunks = new ConcurrentHashMap<>();
	private final List<Entity> entities = new CopyOnWriteArrayList<>();

	public World(String name) {
		this.name = name;
		chunks.put(List.of(0, 0), new Chunk(this, 0, 0));
	}

	public String getName() { return name; }

	public Block getBlockAt(int x, int y, int z) {
		getChunkAt(x >> 4, z >> 4);
		return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
	}

	public Chunk getChunkAt(int cx, int cz) {
		Chunk c = new Chunk(this, cx, cz), old = chunks.putIfAbsent(List.of(cx, cz), c);
		if (old != null) return old;
		Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(c));
		return c;
	}

	public Chunk[] getLoadedChunks() { return chunks.values().toArray(new Chunk[0]); }

	public boolean unloadChunk(int cx, int cz) {
		Chunk c = chunks.get(List.of(cx, cz));
		if (c == null) return false;
		Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(c));
		chunks.remove(List.of(cx, cz));
		return true;
	}

	// Entity types have a non-public (Location) constructor.
	public <T extends Entity> T spawn(Location loc, Class<T> type) {
		try {
			Constructor<T> k = type.getDeclaredConstructor(Location.class);
			k.setAccessible(true);
			T e = k.newInstance(loc);
			entities.add(e);
			return e;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
		}
	}

	/**
	 * This stub returns the live list that spawn and Entity.remove edit, while the Bukkit server
	 * builds a new list on each call.
	 */
	public List<Entity> getEntities() { return entities; }
}
