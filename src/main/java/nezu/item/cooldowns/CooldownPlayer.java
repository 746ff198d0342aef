/*
 * Holds one player's cooldown for an item and cooldown id. The constructor stamps the current time
 * as the start and keeps the expiry instant rather than the length. The bar field stays null until
 * setBar is called.
 */
package nezu.item.cooldowns;

import nezu.item.Item;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * One running cooldown. Start and expiry are instants in milliseconds; the bar is made by
 * CooldownSystem on its first tick.
 */
public class CooldownPlayer {
	private Player player;
	private Item item;
	private long start;
	private long time;
	private String id;
	private BossBar bar;

	/**
	 * time is the length of the cooldown in milliseconds.
	 */
	public CooldownPlayer(Player player, Item item, long time, String id) {
		this.player = player;
		this.item = item;
		this.id = id;
		start = System.currentTimeMillis();
		// Stored as an absolute instant: a 900 ms cooldown begun at 1000 gives time 1900, so the
		// time left is time minus now.
		this.time = start + time;
	}

	public Player getPlayer() {
		return player;
	}

	public Item getItem() {
		return item;
	}

	public long getStart() {
		return start;
	}

	public long getTime() {
		return time;
	}

	public String getId() {
		return id;
	}

	public BossBar getBar() {
		return bar;
	}

	public void setBar(BossBar bar) {
		this.bar = bar;
	}
}
