/*
 * Bukkit event that carries an item identifier string and the block it concerns; passing true to
 * the Event constructor marks it asynchronous, and one static handler list serves both getHandlers
 * and getHandlerList.
 */
package nezu.item.events;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class CustomBlockLoadedEvent extends Event {

	private static HandlerList handlers = new HandlerList();

	private String item;
	private Block block;

	public HandlerList getHandlers() {
		return handlers;
	}

	public CustomBlockLoadedEvent(String item, Block block) {
		super(true);
		this.item = item;
		this.block = block;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
	public String getItem() {
		return item;
	}
	
	public Block getBlock() {
		return block;
	}

}
