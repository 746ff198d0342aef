package nezu.item.blocks;

import java.util.ArrayList;
import java.util.List;

import nezu.anvils.sql.api.SqlTable;
import nezu.item.Items;

import org.bukkit.Chunk;

public class CustomChunk {

	/**
	 * Rows are chosen by world, chunk x and z. A null result becomes an empty list, so blocks is never
	 * null after construction.
	 */
	public CustomChunk(Chunk c, SqlTable<CustomPlacedBlock> table) {
		chunk = c;
		blocks = table.query().where("world", c.getWorld().getName()).where("chunk_x", c.getX()).where("chunk_z", c.getZ()).completeAsList();
		if (blocks == null)
			blocks = new ArrayList<CustomPlacedBlock>();
	}

	private Chunk chunk;
	public List<CustomPlacedBlock> blocks;

	public Chunk getChunk() {
		return chunk;
	}

	public void setChunk(Chunk chunk) {
		this.chunk = chunk;
	}

	public void save(SqlTable<CustomPlacedBlock> table) {
		// Replaces the chunk's rows: deletes them all, then writes each block. A block that fails
		// to write is logged and left out of the table.
		table.update().remove().where("world", chunk.getWorld().getName()).where("chunk_x", chunk.getX()).where("chunk_z", chunk.getZ()).complete();
		for (CustomPlacedBlock cpb : blocks) {
			try {
				table.update().set(cpb);
			} catch (Exception e) {
				Items.severe("Cannot save item " + cpb.getItemID(), e);
			}
		}

	}

}
