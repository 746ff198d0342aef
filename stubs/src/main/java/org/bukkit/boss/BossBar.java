// Stand-in of the Bukkit server: a boss bar shown to players.
package org.bukkit.boss;

import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

/**
 * Bukkit's BossBar is an interface that the server implements; this stub is a plain class that
 * holds a title, colour, progress, visibility and players.
 */
public class BossBar {
	private volatile String title;
	private volatile BarColor color;
	private volatile double progress = 1;
	private volatile boolean visible = true;
	private final CopyOnWriteArrayList<Player> players = new CopyOnWriteArrayList<>();

	// Stand-in: made by Bukkit.createBossBar; style and flags are not kept.
	public BossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
		this.title = title;
		this.color = color;
	}

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public BarColor getColor() { return color; }
	public void setColor(BarColor color) { this.color = color; }
	public double getProgress() { return progress; }

	public void setProgress(double progress) {
		if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
		this.progress = progress;
	}

	public void addPlayer(Player p) {
		if (players.addIfAbsent(p)) p.getBossBars().add(this);
	}

	public void removePlayer(Player p) {
		if (players.remove(p)) p.getBossBars().remove(this);
	}

	public void removeAll() {
		for (Player p : players) removePlayer(p);
	}

	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
}
