// Stand-in of the Bukkit server: a stack of items with meta, enchantments and the custom tag data.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private Material type;
	private int amount;
	private Meta meta = new Meta();
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
	private Map<String, Object> custom;

	public ItemStack(Material type) { this(type, 1); }

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() { return type; }
	public void setType(Material type) { this.type = type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	/**
	 * Always returns a meta, even for AIR, where Bukkit returns null.
	 */
	public ItemMeta getItemMeta() { return meta.clone(); }

	/**
	 * Always returns true here, where Bukkit returns false when the meta cannot apply to the
	 * item's type.
	 */
	public boolean setItemMeta(ItemMeta m) {
		meta = m == null ? new Meta() : (Meta) m.clone();
		return true;
	}

	public int getEnchantmentLevel(Enchantment e) { return enchantments.getOrDefault(e, 0); }
	public void addUnsafeEnchantment(Enchantment e, int level) { enchantments.put(e, level); }
	public Map<String, Object> getCustomData() { return copy(custom); }

	// An empty compound counts as none, as on the server.
	public void setCustomData(Map<String, Object> data) { custom = data == null || data.isEmpty() ? null : copy(data); }

	public ItemStack clone() {
		ItemStack s = new ItemStack(type, amount);
		s.meta = meta.clone();
		s.enchantments.putAll(enchantments);
		s.custom = copy(custom);
		return s;
	}

	public boolean isSimilar(ItemStack s) {
		return s != null && s.type == type && s.meta.equals(meta) && s.enchantments.equals(enchantments) && Objects.equals(s.custom, custom);
	}

	public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
	public int hashCode() { return Objects.hash(type, amount, meta, enchantments, custom); }

	/**
	 * Always writes the amount and puts meta fields flat under name, lore, damage, enchantments
	 * and custom, unlike Bukkit, which leaves out an amount of 1, adds a data version and nests a
	 * meta object.
	 */
	public Map<String, Object> serialize() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", type.name());
		m.put("amount", amount);
		if (meta.name != null) m.put("name", meta.name);
		if (meta.lore != null) m.put("lore", new ArrayList<>(meta.lore));
		if (meta.damage != 0) m.put("damage", meta.damage);
		if (!enchantments.isEmpty()) {
			Map<String, Object> e = new LinkedHashMap<>();
			enchantments.forEach((k, v) -> e.put(k.getName(), v));
			m.put("enchantments", e);
		}
		if (custom != null) m.put("custom", copy(custom));
		return m;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		Map<String, Object> m = copy(map);
		ItemStack s = new ItemStack(Material.valueOf((String) m.get("type")), m.get("amount") instanceof Integer a ? a : 1);
		s.meta.setDisplayName((String) m.get("name"));
		if (m.get("lore") instanceof List<?> l) s.meta.setLore(l.stream().map(String::valueOf).toList());
		if (m.get("damage") instanceof Integer d) s.meta.damage = d;
		if (m.get("enchantments") instanceof Map<?, ?> e) e.forEach((k, v) -> s.enchantments.put(Enchantment.getByName((String) k), (Integer) v));
		s.setCustomData((Map<String, Object>) m.get("custom"));
		return s;
	}

	// Deep copy of a compound; whole Longs become Integers.
	private static Map<String, Object> copy(Map<?, ?> from) {
		if (from == null) return null;
		Map<String, Object> m = new LinkedHashMap<>();
		from.forEach((k, v) -> m.put(String.valueOf(k), value(v)));
		return m;
	}

	private static Object value(Object v) {
		if (v instanceof Map<?, ?> m) return copy(m);
		return v instanceof Long l && l == l.intValue() ? (Object) l.intValue() : v;
	}

	private static class Meta implements Damageable {
		String name;
		List<String> lore;
		int damage;

		public String getDisplayName() { return name == null ? "" : name; }
		public void setDisplayName(String name) { this.name = name == null || name.isEmpty() ? null : name; }
		public boolean hasDisplayName() { return name != null; }
		public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
		public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
		public int getDamage() { return damage; }
		public void setDamage(int damage) { this.damage = damage; }

		public Meta clone() {
			Meta m = new Meta();
			m.name = name;
			m.setLore(lore);
			m.damage = damage;
			return m;
		}
		public boolean equals(Object o) { return o instanceof Meta m && Objects.equals(m.name, name) && Objects.equals(m.lore, lore) && m.damage == damage; }
		public int hashCode() { return Objects.hash(name, lore, damage); }
	}
}
