/*
 * Returns the item id of the custom block that the chunk manager holds at a block's location, or
 * null when there is none or the NBT lookup fails.
 */
package nezu.item.util;

import nezu.anvils.nbt.CustomNbtException;
import nezu.item.Items;
import nezu.item.blocks.CustomPlacedBlock;

import org.bukkit.block.Block;

public class BlockUtil {


    public static String getCustomBlock(Block b){
        try{
            CustomPlacedBlock cpb = Items.getChunkManager().getBlock(b.getLocation());
            if(cpb == null) return null;
            return cpb.getItem().getId();
        } catch (CustomNbtException e) {
            return null;
        }
    }


}
