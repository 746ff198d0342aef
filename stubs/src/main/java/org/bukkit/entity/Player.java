// Stand-in of the Bukkit server: a player, with messages, permissions, inventory and boss bars.
package org.bukkit.entity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {
	private final String name;
	private final List<String> messages = new CopyOnWriteArrayList<>();
	private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
	private final PlayerInventory inventory = new PlayerInventory();
	private final List<BossBar> bossBars = new CopyOnWriteArrayList<>();
	private volatile boolean op, sneaking;

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	public String getName() { return name; }

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
		messages.add(message);
	}

	public List<String> getMessages() { return messages; }
	/**
	 * An operator passes every check here, even for a node that setPermission set to false; on
	 * Bukkit an explicit false permission outranks op.
	 */
	public boolean hasPermission(String perm) { return op || permissions.getOrDefault(perm, false); }
	public void setOp(boolean op) { this.op = op; }
	public void setPermission(String perm, boolean value) { permissions.put(perm, value); }
	public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
	public boolean isSneaking() { return sneaking; }
	public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
	public PlayerInventory getInventory() { return inventory; }
	public List<BossBar> getBossBars() { return bossBars; }
}
