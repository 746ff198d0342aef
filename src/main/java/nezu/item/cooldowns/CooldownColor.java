/*
 * Pairs an item id and a cooldown id with the boss bar color used for matching cooldowns. The
 * values are set once in the constructor and only read afterwards.
 */
package nezu.item.cooldowns;

import org.bukkit.boss.BarColor;

/**
 * Bar color for the cooldowns of one item id and cooldown id.
 */
public class CooldownColor {
	private String item;
	private String id;
	private BarColor color;

	public CooldownColor(String item, String id, BarColor color) {
		this.item = item;
		this.id = id;
		this.color = color;
	}

	public String getItem() {
		return item;
	}

	public String getId() {
		return id;
	}

	public BarColor getColor() {
		return color;
	}
}
