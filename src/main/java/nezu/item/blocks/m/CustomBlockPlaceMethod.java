/*
 * Defines the ways a custom block can be shown in the world: placeBlock builds it from an item,
 * isBlock checks that it still stands, and destroyBlock removes it again.
 */
package nezu.item.blocks.m;

import nezu.item.Item;

import org.bukkit.block.Block;

/**
 * How a custom block shows in the world. Chosen by getName, ignoring case.
 */
public interface CustomBlockPlaceMethod {

	String getName();

	void placeBlock(Block block, Item item);

	void destroyBlock(Block block);

	/**
	 * False once the world block no longer looks placed by this method.
	 */
	boolean isBlock(Block block);

}
