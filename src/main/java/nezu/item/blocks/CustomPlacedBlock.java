/*
 * Represents one tracked custom block, stored as an SqlSavable row. The columns hold the block
 * coordinates, world name, chunk coordinates, block type, item id and owner. The Location and Item
 * objects are not columns: onSqlLoad rebuilds them from the stored values, and onSqlSave and the
 * setters recompute the item id and chunk coordinates from them.
 */
package nezu.item.blocks;

import nezu.anvils.sql.SqlColumn;
import nezu.anvils.sql.api.SqlSavable;
import nezu.item.Item;
import nezu.item.Items;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;

public class CustomPlacedBlock implements SqlSavable  {

	@SqlColumn
	int x, y, z;

	@SqlColumn(CustomType = "varchar(255)")
	private String world;

	private Location loc;
	private Item item;

	@SqlColumn(ColumnName = "chunk_x")
	private int chunkX;

	@SqlColumn(ColumnName = "chunk_z")
	private int chunkZ;
	
	@SqlColumn(ColumnName = "block_type", CustomType = "varchar(255)")
	private String blockType;

	@SqlColumn(CustomType = "varchar(255)", ColumnName = "item_id")
	private String itemID;

	@SqlColumn(CustomType = "varchar(255)")
	private String owner;

	
	/**
	 * This leaves every field unset, so getLocation and getItem return null until onSqlLoad has
	 * run.
	 */
	public CustomPlacedBlock() {
	}
	/**
	 * item must be non-null. Chunk coordinates come from the location; for example, x = 37 lies in
	 * chunk 2 and x = -1 in chunk -1.
	 */
	private void updateSavableStuff() {
		if (loc == null)
			loc = new Location(Bukkit.getWorld(world), x, y, z);
		itemID = item.getId();
		Chunk c = loc.getChunk();
		chunkX = c.getX();
		chunkZ = c.getZ();
	}
	
	private void updateLoadableStuff() {
		if(loc == null)
			loc = new Location(Bukkit.getWorld(world), x, y, z);
		// item is whatever the registry returns for the stored id.
		item = Items.getInstance().getItem(itemID);
	}

	@Override
	public void onSqlLoad() {
		updateLoadableStuff();
	}

	public CustomPlacedBlock(Location loc, Item item, String owner, String blockType) {
		this.loc = loc;
		this.world = loc.getWorld().getName();
		this.item = item;
		this.x = loc.getBlockX();
		this.y = loc.getBlockY();
		this.z = loc.getBlockZ();
		this.owner = owner;
		this.blockType = blockType;
		updateSavableStuff();
	}
	@Override
	public void onSqlSave() {
		updateSavableStuff();
	}
	
	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
		updateSavableStuff();
	}

	public String getWorld() {
		return world;
	}

	public void setWorld(String world) {
		this.world = world;
		updateSavableStuff();
	}

	public Location getLocation() {
		return loc;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getItemID() {
		return itemID;
	}


	public String getBlockType() {
		return blockType;
	}

	public void setBlockType(String blockType) {
		this.blockType = blockType;
	}

	/**
	 * loc is replaced before updateSavableStuff runs, so the chunk columns follow the new
	 * position.
	 */
	public void setLocation(Location loc) {
		this.loc = loc;
		this.world = loc.getWorld().getName();
		this.x = loc.getBlockX();
		this.y = loc.getBlockY();
		this.z = loc.getBlockZ();
		updateSavableStuff();
	}

}
