/*
 * Shows a custom block as a spawner with a hidden entity that carries the item. placeBlock turns
 * the block into a spawner and spawns the entity at its centre. destroyBlock removes the entities
 * of one type at that block and then clears it. Subclasses call spawn and destroy with their own
 * entity class, and keep this class's isBlock.
 */
package nezu.item.blocks.m;

import java.util.ArrayList;

import nezu.item.Item;
import nezu.item.Items;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;

/**
 * A spawner with an invisible armor stand in its centre wearing the item on its head.
 */
public class SpawnerStandBlockPlaceMethodExecutor implements CustomBlockPlaceMethod {

	@Override
	public String getName() {
		return "StandSpawner";
	}

	@Override
	public void placeBlock(Block block, Item item) {
		ArmorStand stand = spawn(block, ArmorStand.class);
		stand.setVisible(false);
		stand.setGravity(false);
		stand.setHelmet(item.getItem());
	}

	@Override
	public void destroyBlock(Block block) {
		destroy(block, ArmorStand.class);
	}

	@Override
	public boolean isBlock(Block block) {
		// Only the material is checked, so any spawner at this spot counts, whether or not its
		// entity is still there.
		return block.getType() == Material.SPAWNER;
	}

	/**
	 * Makes the block a spawner and spawns the entity at its centre.
	 */
	protected <T extends Entity> T spawn(Block block, Class<T> type) {
		block.setType(Material.SPAWNER);
		// The 0.5 offsets on x and z move from the block's corner to its centre, while y stays at
		// the bottom. For example, block 1,64,1 spawns at 1.5,64,1.5.
		return block.getWorld().spawn(block.getLocation().add(0.5, 0, 0.5), type);
	}

	/**
	 * Removes the entities of that type standing in the block, then sets air.
	 */
	protected void destroy(Block block, Class<? extends Entity> type) {
		// Walks a copy, so removing entities never changes the list being iterated.
		for (Entity e : new ArrayList<>(block.getWorld().getEntities())) {
			// Only instances of the given class are removed, so destroying a frame block leaves
			// any armor stand at the same spot.
			if (type.isInstance(e) && Items.getChunkManager().locationsEquals(e.getLocation(), block.getLocation()))
				e.remove();
		}
		block.setType(Material.AIR);
	}

}
