// Stand-in of the Bukkit server: an inventory of item slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
	private final InventoryType type;
	private final ItemStack[] items;
	private final List<Player> viewers = new CopyOnWriteArrayList<>();

	public Inventory(InventoryType type, int size) {
		this.type = type;
		items = new ItemStack[size];
	}

	public InventoryType getType() { return type; }
	public ItemStack getItem(int slot) { return items[slot]; }

	// Kept as a copy; air empties the slot.
	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType().isAir() ? null : item.clone();
	}

	public ItemStack[] getContents() { return items.clone(); }

	/**
	 * Each stack goes whole into the first empty slot, without Bukkit's merging into similar
	 * stacks or splitting at the stack limit.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < add.length; i++) {
			int slot = Arrays.asList(items).indexOf(null);
			if (slot < 0) left.put(i, add[i]);
			else items[slot] = add[i].clone();
		}
		return left;
	}

	public List<Player> getViewers() { return viewers; }
}
