// Stand-in of the Bukkit server: a player starts or stops sneaking (fired before the player's state changes).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerToggleSneakEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled;
	private final boolean sneaking;

	public PlayerToggleSneakEvent(Player player, boolean isSneaking) {
		super(player);
		sneaking = isSneaking;
	}

	public boolean isSneaking() { return sneaking; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
