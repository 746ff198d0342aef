/*
 * Keeps a custom durability counter on item stacks in a "CustomDurability" NBT compound, which
 * holds MaxDurability and Durability, the amount used so far. The counter is mirrored into vanilla
 * damage and into a final lore line. The event handlers turn anvil results, item damage and
 * mending into calls to applyDurability or repairDurability, then write the rebuilt stack back.
 * Each mutator reads the compound, changes Durability, writes the compound back, and then
 * buildItem rescales damage and rewrites the lore. Mutators return null when the compound is
 * missing or the new amount would pass the maximum.
 */
package nezu.item.durability;

import java.util.ArrayList;
import java.util.List;

import nezu.anvils.nbt.CustomNbtTagCompaund;
import nezu.anvils.nbt.CustomNbtTagNumber;
import nezu.anvils.yml.ConfigProperty;
import nezu.item.Items;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;

public class DurabilityManager implements Listener {

	/**
	 * Filled in by buildItem: {durability} becomes the remaining amount (max minus used) and
	 * {max-durability} becomes the maximum.
	 */
	@ConfigProperty(Path = "durability.*", Colored = true)
	public static String loreMessage = "Прочность: {durability} / {max-durability}";

	@EventHandler
	public void onAnvilRepair(InventoryClickEvent event) {
		if (event.getInventory() == null) {
			return;
		}
		if (event.getClickedInventory() == null) {
			return;
		}
		if (!event.getClickedInventory().equals(event.getInventory())) {
			return;
		}
		if (event.getSlot() != 2) {
			return;
		}
		if (!event.getInventory().getType().equals(InventoryType.ANVIL)) {
			return;
		}

		ItemStack input = event.getInventory().getItem(0);
		ItemStack result = event.getCurrentItem();

		// A result without the compound is left to vanilla behaviour.
		if (!hasTag(result)) {
			return;
		}

		// Vanilla repair amount, taken as input damage minus result damage, then scaled from the
		// material's durability to the custom maximum. With input damage 100 and result damage 40
		// on a material with 250 and a maximum of 100, 24 is taken off the custom counter.
		int repaired = ((Damageable) input.getItemMeta()).getDamage() - ((Damageable) result.getItemMeta()).getDamage();
		repaired = (int) Math.round((double) repaired * getMaxDurability(result) / result.getType().getMaxDurability());

		result = repairDurability(result, repaired);
		// Swaps the shown result for the stack whose custom counter has been reduced by the scaled
		// amount.
		event.setCurrentItem(result);
	}

	@EventHandler
	public void damage(PlayerItemDamageEvent e) {
		ItemStack item = e.getItem();
		int damage = e.getDamage();
		Player p = e.getPlayer();

		PlayerInventory inv = p.getInventory();

		if (!hasTag(item)) {
			return;
		}

		// Finds the first slot whose stack isSimilar to the damaged one. If nothing matches, the
		// event is left alone.
		int slot = getSlot(item, inv);
		if (slot == -1) {
			return;
		}
		// A null return means the used amount would pass the maximum, and setItem with null
		// empties the slot. With max 100 and used 98, damage 3 gives 101 and the item is removed.
		// Damage 2 gives exactly 100 and the item is kept.
		item = applyDurability(item, damage);
		inv.setItem(slot, item);
	}

	@EventHandler
	public void mend(PlayerItemMendEvent e) {
		ItemStack item = e.getItem();
		int amount = e.getRepairAmount();
		Player p = e.getPlayer();

		PlayerInventory inv = p.getInventory();

		if (!hasTag(item)) {
			return;
		}

		int slot = getSlot(item, inv);
		if (slot == -1) {
			return;
		}
		// The mend amount is taken off the used counter, and the counter never goes below 0.
		item = repairDurability(item, amount);
		inv.setItem(slot, item);
	}

	private int getSlot(ItemStack item, Inventory inv) {
		ItemStack[] items = inv.getContents();
		for (int i = 0; i < items.length; i++) {
			ItemStack it = items[i];
			if (it == null) {
				continue;
			}
			if (it.isSimilar(item)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A stack counts as custom-durability only when its NBT has the compound.
	 */
	public boolean hasTag(ItemStack item) {
		CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
		if (comp == null) {
			return false;
		}
		return comp.getCompaund("CustomDurability") != null;
	}

	/**
	 * Returns -1 when the stack has no NBT or no compound.
	 */
	public int getMaxDurability(ItemStack item) {
		CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
		if (comp == null) {
			return -1;
		}
		CustomNbtTagCompaund co = comp.getCompaund("CustomDurability");
		if (co == null) {
			return -1;
		}
		return co.getNumber("MaxDurability").asInt();
	}

	public ItemStack applyDurability(ItemStack item, int durability) {
		CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
		CustomNbtTagCompaund c = comp.getCompaund("CustomDurability");
		if (c == null) {
			return null;
		}
		int maxDurability = c.getNumber("MaxDurability").asInt();
		// A missing Durability number is read as 0 used.
		int newDurability = getOrDefault(c.getNumber("Durability"), 0) + durability;
		if (newDurability > maxDurability) {
			return null;
		}
		c.set("Durability", new CustomNbtTagNumber(newDurability));
		comp.set("CustomDurability", c);
		return buildItem(CustomNbtTagCompaund.setToItemStack(item, comp), newDurability, maxDurability, true);
	}

	public ItemStack repairDurability(ItemStack item, int durability) {
		CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
		CustomNbtTagCompaund c = comp.getCompaund("CustomDurability");
		if (c == null) {
			return null;
		}
		// Negated so the same addition path subtracts; the used amount stops at 0.
		durability *= -1;
		int maxDurability = c.getNumber("MaxDurability").asInt();
		int newDurability = Math.max(getOrDefault(c.getNumber("Durability"), 0) + durability, 0);
		if (newDurability > maxDurability) {
			return null;
		}
		c.set("Durability", new CustomNbtTagNumber(newDurability));
		comp.set("CustomDurability", c);
		return buildItem(CustomNbtTagCompaund.setToItemStack(item, comp), newDurability, maxDurability, true);
	}

	/**
	 * Writes the used amount directly. Values above the maximum are rejected with null.
	 */
	public ItemStack setDurability(ItemStack item, int durability) {
		CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
		CustomNbtTagCompaund c = comp.getCompaund("CustomDurability");
		if (c == null) {
			return null;
		}
		int maxDurability = c.getNumber("MaxDurability").asInt();
		if (durability > maxDurability) {
			return null;
		}
		c.set("Durability", new CustomNbtTagNumber(durability));
		comp.set("CustomDurability", c);
		return buildItem(CustomNbtTagCompaund.setToItemStack(item, comp), durability, maxDurability, true);
	}

	/**
	 * Creates the compound if absent and always resets the used amount to 0. A stack without the
	 * compound has no durability line yet, so all of its lore is kept.
	 */
	public ItemStack setMaxDurability(ItemStack item, int durability) {
		CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
		CustomNbtTagCompaund c = comp.getCompaund("CustomDurability");
		boolean hasLine = c != null;
		if (c == null) {
			c = new CustomNbtTagCompaund();
		}
		c.set("MaxDurability", new CustomNbtTagNumber(durability));
		c.set("Durability", new CustomNbtTagNumber(0));
		comp.set("CustomDurability", c);
		return buildItem(CustomNbtTagCompaund.setToItemStack(item, comp), 0, durability, hasLine);
	}

	private ItemStack buildItem(ItemStack item, int durability, int maxDurability, boolean hasLine) {
		Damageable meta = (Damageable) item.getItemMeta();
		// Scales used over max onto the material's vanilla durability and truncates the result.
		// For example, 30 used of 100 on a material with 250 gives damage 75.
		meta.setDamage((int) (((double) durability / maxDurability) * item.getType().getMaxDurability()));
		List<String> lore = meta.getLore();
		if (lore == null) {
			lore = new ArrayList<>();
		}
		// on a stack that has one, the last lore line holds the durability text and is replaced
		if (hasLine && !lore.isEmpty()) {
			lore.remove(lore.size() - 1);
		}
		// Always appends a fresh durability line, after removing the old one when there was one.
		lore.add(loreMessage.replace("{durability}", (maxDurability - durability) + "").replace("{max-durability}", maxDurability + ""));
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}

	private int getOrDefault(CustomNbtTagNumber number, int defaultValue) {
		return number == null ? defaultValue : number.asInt();
	}

	/**
	 * Registers itself with the plugin, so building the object is enough to enable the listeners.
	 */
	public DurabilityManager() {
		Bukkit.getPluginManager().registerEvents(this, Items.getInstance());
	}
}
