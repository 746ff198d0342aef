/*
 * Shows the item in a hidden item frame instead of an armor stand's helmet. It reuses the parent's
 * spawn and destroy helpers and its spawner-only isBlock check.
 */
package nezu.item.blocks.m;

import nezu.item.Item;

import org.bukkit.block.Block;
import org.bukkit.entity.ItemFrame;

/**
 * A spawner with an invisible item frame in it holding the item.
 */
public class SpawnerFrameBlockPlaceMethod extends SpawnerStandBlockPlaceMethodExecutor {

	@Override
	public String getName() {
		return "FrameSpawner";
	}

	@Override
	public void placeBlock(Block block, Item item) {
		// spawn turns the block into a spawner first, so the inherited isBlock holds as long as
		// the spawner stays.
		ItemFrame frame = spawn(block, ItemFrame.class);
		frame.setVisible(false);
		frame.setItem(item.getItem());
	}

	@Override
	public void destroyBlock(Block block) {
		destroy(block, ItemFrame.class);
	}

}
