/*
 * Bukkit event carrying the item id, the target block and the vanilla place event behind it.
 * Listeners may set cancelled, and the code that fires it reads the flag back afterwards. A single
 * static handler list serves every instance, since Bukkit needs both getHandlers and the static
 * getHandlerList.
 */
package nezu.item.events;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Fired synchronously before a custom block is placed. Cancelling it cancels the vanilla event too.
 */
public class CustomBlockPlaceEvent extends Event implements Cancellable {

	/**
	 * One list for the whole class; Bukkit finds it through getHandlerList when listeners
	 * register.
	 */
	private static HandlerList handlers = new HandlerList();

	private String item;
	private Block block;
	private BlockPlaceEvent event;
	private boolean cancelled;

	public HandlerList getHandlers() {
		return handlers;
	}

	public CustomBlockPlaceEvent(String item, Block block, BlockPlaceEvent event) {
		this.item = item;
		this.block = block;
		this.event = event;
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
	
	public BlockPlaceEvent getEvent() {
		return event;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

}
