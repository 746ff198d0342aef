// Replaces the Anvils library's tag compound: raw values (String, Integer, Map) kept as an item's custom data.
package nezu.anvils.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class CustomNbtTagCompaund {

	private final Map<String, Object> map;

	public CustomNbtTagCompaund() {
		this(null);
	}

	private CustomNbtTagCompaund(Map<String, Object> map) {
		this.map = map == null ? new LinkedHashMap<>() : map;
	}

	public static CustomNbtTagCompaund fromItemStack(ItemStack item) {
		return new CustomNbtTagCompaund(item == null ? null : item.getCustomData());
	}

	public static ItemStack setToItemStack(ItemStack item, CustomNbtTagCompaund comp) {
		ItemStack copy = item.clone();
		copy.setCustomData(comp.map);
		return copy;
	}

	public boolean contains(String key) {
		return map.containsKey(key);
	}

	public CustomNbtTagString getString(String key) {
		return map.get(key) instanceof String s ? new CustomNbtTagString(s) : null;
	}

	public CustomNbtTagNumber getNumber(String key) {
		return map.get(key) instanceof Number n ? new CustomNbtTagNumber(n.intValue()) : null;
	}

	@SuppressWarnings("unchecked")
	public CustomNbtTagCompaund getCompaund(String key) {
		return map.get(key) instanceof Map m ? new CustomNbtTagCompaund(m) : null;
	}

	public void set(String key, Object tag) {
		if (tag instanceof CustomNbtTagString s) map.put(key, s.asString());
		else if (tag instanceof CustomNbtTagNumber n) map.put(key, n.asInt());
		else if (tag instanceof CustomNbtTagCompaund c) map.put(key, c.map);
		else throw new CustomNbtException("Not a tag: " + tag);
	}
}
