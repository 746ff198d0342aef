/*
 * Connects Bukkit block, explosion and chunk events to the chunk manager that tracks custom placed
 * blocks. A placement reads the held item's NBT for a custom block id, fires a
 * CustomBlockPlaceEvent that other listeners can veto, and then records the block. A break looks
 * up the tracked block, fires a CustomBlockBreakEvent, and then removes it. Chunk loads and
 * unloads are passed to the manager through AnvilAPI.async, and any explosion that touches a
 * tracked block is cancelled as a whole.
 */
package nezu.item.blocks;

import java.util.Iterator;

import nezu.anvils.AnvilAPI;
import nezu.anvils.nbt.CustomNbtTagCompaund;
import nezu.item.Item;
import nezu.item.Items;
import nezu.item.events.CustomBlockBreakEvent;
import nezu.item.events.CustomBlockPlaceEvent;
import nezu.item.util.WorldGuardUtil;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

public class CustomBlockListener implements Listener {

	@EventHandler
	public void blockExplode(BlockExplodeEvent e) {
		// If even one listed block is tracked, the whole explosion is cancelled instead of only
		// that block being taken out of the list.
		for (Block b : e.blockList()) {
			if (Items.getChunkManager().getBlock(b.getLocation()) != null) {
				e.setCancelled(true);
				return;
			}
		}
		// The exploding block itself is also checked, because it may not be in blockList.
		if (Items.getChunkManager().getBlock(e.getBlock().getLocation()) == null)
			return;
		e.setCancelled(true);
	}

	// A placement that another plugin has already cancelled places nothing, so it is not tracked.
	@EventHandler(ignoreCancelled = true)
	public void blockPlace(BlockPlaceEvent e) {
		Block b = e.getBlock();
		ItemStack item = e.getItemInHand();
		Player p = e.getPlayer();
		// In a region where the player cannot build, only the bypass permission lets the code
		// continue. Otherwise the event is left as it is and nothing is tracked.
		if (!WorldGuardUtil.canBuild(p, b.getLocation())) {
			if (!p.hasPermission("items.block.region.bypass"))
				return;
		}
		// Null means the item is not a custom block. An empty string, returned after a failed NBT
		// read, passes this check and is looked up like any other id.
		String id = getBlockItemId(item);
		if (id == null)
			return;
		CustomBlockPlaceEvent event = new CustomBlockPlaceEvent(id, b, e);
		Item customItem = Items.getInstance().getItem(id);
		if (customItem == null)
			return;
		Bukkit.getPluginManager().callEvent(event);
		// A veto both cancels the event and calls setBuild(false), so the block is not placed.
		if (event.isCancelled()) {
			e.setCancelled(true);
			e.setBuild(false);
			return;
		}
		Items.getChunkManager().placeBlock(b, customItem, p);
	}

	@EventHandler
	public void blockBreak(BlockBreakEvent e) {
		Block b = e.getBlock();
		Player p = e.getPlayer();
		if (!WorldGuardUtil.canBuild(p, b.getLocation())) {
			if (!p.hasPermission("items.block.region.bypass"))
				return;
		}
		CustomPlacedBlock cpb = Items.getChunkManager().getBlock(b.getLocation());
		if (cpb == null)
			return;
		Item customItem = cpb.getItem();
		if (customItem == null)
			return;
		CustomBlockBreakEvent event = new CustomBlockBreakEvent(customItem.getId(), b, e);
		// Experience is zeroed before the custom event fires, so it stays zero whenever the break
		// goes ahead.
		e.setExpToDrop(0);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			e.setCancelled(true);
			return;
		}
		Items.getChunkManager().breakBlock(b);
	}

	/**
	 * The CNBT id is returned only when CNBT_TYPE equals "BLOCK", ignoring case. For example, type
	 * "block" with id "lamp" gives "lamp", and type "TOOL" gives null. A missing id or any
	 * exception gives "".
	 */
	public String getBlockItemId(ItemStack item) {
		String itemId = null;
		try {
			CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
			if (comp.contains("CNBT") && comp.contains("CNBT_TYPE")) {
				itemId = comp.getString("CNBT").asString();
				String type = comp.getString("CNBT_TYPE").asString();
				if (type == null)
					return null;
				if (type.equalsIgnoreCase("BLOCK"))
					return itemId == null ? "" : itemId;
			}
		} catch (Exception e) {
			return "";
		}
		return null;
	}

	@EventHandler
	public void chunkLoad(ChunkLoadEvent e) {
		AnvilAPI.async(() -> {
			Chunk c = e.getChunk();
			Items.getChunkManager().load(c);
		});
	}

	@EventHandler
	public void chunkUnload(ChunkUnloadEvent e) {
		AnvilAPI.async(() -> {
			Chunk c = e.getChunk();
			Items.getChunkManager().unload(c);
		});
	}

}
