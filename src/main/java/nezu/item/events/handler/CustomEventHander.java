/*
 * Listens to player and inventory events and turns timing patterns into custom events: two sneaks
 * or two shield right-clicks within 600 ms, or a sneak held for more than 2000 ms. Per-player
 * timestamps live in three maps, and onQuit clears them. Two listeners running at MONITOR priority
 * empty the anvil or smithing result slot when the input is a custom item that forbids that
 * operation. onCraft replaces helper-crafted results flagged clearTag with a plain stack.
 */
package nezu.item.events.handler;

import java.util.HashMap;
import java.util.Map;

import nezu.anvils.AnvilAPI;
import nezu.item.Item;
import nezu.item.Items;
import nezu.item.events.DoubleShieldBlockEvent;
import nezu.item.events.DoubleShiftEvent;
import nezu.item.events.ShiftHoldEvent;
import nezu.recipes.api.HelperShapedCraftUsedEvent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CustomEventHander implements Listener {

	/**
	 * Time of the last sneak that started a double-shift window, per player; onShift reads and
	 * writes it.
	 */
	private Map<Player, Long> shift = new HashMap<>();
	/**
	 * Time each player started sneaking; onLongShift reads and writes it.
	 */
	private Map<Player, Long> longShift = new HashMap<>();
	/**
	 * Time of the last shield right-click that started a double-click window, per player.
	 */
	private Map<Player, Long> shield = new HashMap<>();

	@EventHandler
	public void onShift(PlayerToggleSneakEvent e) {
		Player p = e.getPlayer();
		if (!p.isSneaking()) {
			return;
		}
		// A missing entry reads as 0, and time != 0 below treats that as no earlier sneak.
		long time = shift.getOrDefault(p, 0L);
		// The stamp is not refreshed when the event fires, so the window stays anchored to the
		// first sneak: a stamp at 1000 followed by a sneak at 1400 gives 400 < 600 and fires; one
		// at 1700 gives 700 and restarts the window.
		if (System.currentTimeMillis() - time < 600 && time != 0) {
			Bukkit.getPluginManager().callEvent(new DoubleShiftEvent(p));
			return;
		}
		shift.put(p, System.currentTimeMillis());
	}

	@EventHandler
	public void shield(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (!e.hasItem()) {
			return;
		}
		// Both air and block right-clicks count, so raising a shield while aiming at a block still
		// registers.
		if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}
		ItemStack item = e.getItem();
		if (!item.getType().equals(Material.SHIELD)) {
			return;
		}
		long time = shield.getOrDefault(p, 0L);
		// Uses the same 600 ms window as onShift and likewise keeps the first stamp after firing.
		if (System.currentTimeMillis() - time < 600 && time != 0) {
			Bukkit.getPluginManager().callEvent(new DoubleShieldBlockEvent(p, item));
			return;
		}
		shield.put(p, System.currentTimeMillis());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onAnvilEnchant(InventoryClickEvent event) {
		if (event.getInventory() == null) {
			return;
		}
		if (event.getClickedInventory() == null) {
			return;
		}
		// Skips clicks in the player's own inventory, so only clicks inside the anvil view reach
		// the slot logic.
		if (!event.getClickedInventory().equals(event.getInventory())) {
			return;
		}
		if (!event.getInventory().getType().equals(InventoryType.ANVIL)) {
			return;
		}
		Inventory inv = event.getInventory();
		// Slot 1 is the anvil's second input, the item being applied, and it is the one checked
		// for the custom flag.
		ItemStack item = inv.getItem(1);
		if (item == null) {
			return;
		}
		Item i = Items.getInstance().getItem(item);
		if (i == null) {
			return;
		}
		if (!i.preventAnvilEnchant()) {
			return;
		}
		// Slot 2 is the result; cancelling a click there keeps the player from taking it.
		if (event.getSlot() == 2) {
			event.setCancelled(true);
		}
		inv.setItem(2, null);
		// The result is emptied now and emptied again in the task given to AnvilAPI.sync, so a
		// result the anvil fills in after this click is removed as well.
		AnvilAPI.sync(() -> {
			inv.setItem(2, null);
		});
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onNetheriteUpgrade(InventoryClickEvent event) {
		if (event.getInventory() == null) {
			return;
		}
		if (event.getClickedInventory() == null) {
			return;
		}
		if (!event.getClickedInventory().equals(event.getInventory())) {
			return;
		}
		if (!event.getInventory().getType().equals(InventoryType.SMITHING)) {
			return;
		}
		Inventory inv = event.getInventory();
		// Slot 0 of the smithing table holds the item being upgraded; slot 2 is the result,
		// handled the same way as the anvil's.
		ItemStack item = inv.getItem(0);
		if (item == null) {
			return;
		}
		Item i = Items.getInstance().getItem(item);
		if (i == null) {
			return;
		}
		if (!i.preventNetheriteUpgrade()) {
			return;
		}
		if (event.getSlot() == 2) {
			event.setCancelled(true);
		}
		inv.setItem(2, null);
		AnvilAPI.sync(() -> {
			inv.setItem(2, null);
		});
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Drops every stored timestamp so the maps do not keep entries for players who have left.
		longShift.remove(e.getPlayer());
		shift.remove(e.getPlayer());
		shield.remove(e.getPlayer());
	}

	@EventHandler
	public void onLongShift(PlayerToggleSneakEvent e) {
		Player p = e.getPlayer();
		// Both sneak listeners receive each toggle: pressing stamps the start time, and releasing
		// measures how long it was held.
		if (e.isSneaking()) {
			longShift.put(p, System.currentTimeMillis());
		} else {
			long time = longShift.getOrDefault(p, 0L);
			// A press at 5000 and a release at 7500 give 2500 > 2000, so ShiftHoldEvent fires; a
			// release with no stored press is skipped because time is 0.
			if (System.currentTimeMillis() - time > 2000 && time != 0) {
				Bukkit.getPluginManager().callEvent(new ShiftHoldEvent(p));
			}
		}
	}

	@EventHandler
	public void onCraft(HelperShapedCraftUsedEvent e) {
		// Ignores crafts that no player is viewing.
		if (e.getInv().getViewers().size() < 1) {
			return;
		}
		ItemStack item = e.getResult();
		try {
			Item i = Items.getInstance().getItem(item);
			if (i != null && i.clearTag()) {
				// The new stack keeps only the material, with the default amount and no metadata,
				// so custom tags are dropped.
				e.setResult(new ItemStack(item.getType()));
			}
		} catch (Exception e1) {
		}
	}

}
