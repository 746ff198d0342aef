// Stand-in of the Bukkit server: nested values by dotted paths.
package org.bukkit.configuration;

import java.util.*;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();

	public Object get(String path) { return get(path, null); }

	public Object get(String path, Object def) {
		int i = path.indexOf('.');
		Object v = map.get(i < 0 ? path : path.substring(0, i));
		if (i >= 0) return v instanceof ConfigurationSection s ? s.get(path.substring(i + 1), def) : def;
		return v == null ? def : v;
	}

	// A Map becomes a section, or the object it names with its "==" key.
	public void set(String path, Object value) {
		// A Map value is turned into a section or object at once in this stub. Bukkit's
		// MemorySection stores a Map as given and converts maps to sections only when YAML is
		// loaded.
		int i = path.indexOf('.');
		if (i >= 0) {
			String key = path.substring(0, i);
			if (!(map.get(key) instanceof ConfigurationSection)) {
				if (value == null) return;
				createSection(key);
			}
			((ConfigurationSection) map.get(key)).set(path.substring(i + 1), value);
		} else if (value == null) map.remove(path);
		else if (value instanceof Map<?, ?> m) map.put(path, fromMap(m));
		else map.put(path, value);
	}

	@SuppressWarnings("unchecked")
	private static Object fromMap(Map<?, ?> m) {
		Object type = m.get("==");
		if (type == null) {
			ConfigurationSection s = new ConfigurationSection();
			m.forEach((k, v) -> s.set(String.valueOf(k), v));
			return s;
		}
		Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) m);
		data.remove("==");
		return type.equals("Vector") ? new Vector(num(data.get("x")), num(data.get("y")), num(data.get("z"))) : ItemStack.deserialize(data);
	}

	private static double num(Object o) { return o instanceof Number n ? n.doubleValue() : 0; }

	public ConfigurationSection createSection(String path) {
		ConfigurationSection s = new ConfigurationSection();
		set(path, s);
		return s;
	}

	public String getString(String path) { return getString(path, null); }

	public String getString(String path, String def) {
		Object v = get(path);
		// Only strings, numbers and booleans become text here; Bukkit's getString returns toString
		// of any value that is not null.
		return v instanceof String || v instanceof Number || v instanceof Boolean ? v.toString() : def;
	}

	public boolean getBoolean(String path) { return getBoolean(path, false); }
	public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
	public int getInt(String path) { return getInt(path, 0); }
	public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
	public long getLong(String path) { return getLong(path, 0); }
	public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
	public double getDouble(String path) { return getDouble(path, 0); }
	public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
	public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection s ? s : null; }
	public Vector getVector(String path) { return get(path) instanceof Vector v ? v : null; }
	public ItemStack getItemStack(String path) { return get(path) instanceof ItemStack s ? s : null; }
	public boolean contains(String path) { return get(path) != null; }

	public List<String> getStringList(String path) {
		List<String> r = new ArrayList<>();
		if (get(path) instanceof List<?> l) for (Object o : l) if (o instanceof String || o instanceof Number || o instanceof Boolean) r.add(o.toString());
		return r;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		map.forEach((k, v) -> {
			keys.add(k);
			if (deep && v instanceof ConfigurationSection s) for (String sub : s.getKeys(true)) keys.add(k + "." + sub);
		});
		return keys;
	}
}
