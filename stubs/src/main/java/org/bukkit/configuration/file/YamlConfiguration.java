// Stand-in of the Bukkit server: a configuration in YAML, through snakeyaml.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		return load(() -> file.isFile() ? Files.readString(file.toPath()) : "", file);
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		return load(() -> new BufferedReader(reader).lines().collect(Collectors.joining("\n")), "configuration");
	}

	private static YamlConfiguration load(Callable<String> text, Object from) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			c.loadFromString(text.call());
		} catch (Exception e) {
			System.err.println("Cannot load " + from + ": " + e);
			c.map.clear();
		}
		return c;
	}

	public void loadFromString(String text) {
		Object root;
		try {
			root = new Yaml().load(text);
		} catch (RuntimeException e) {
			// Bukkit's loadFromString throws the checked InvalidConfigurationException, while this
			// stub throws IllegalArgumentException, so a caller that catches only the Bukkit type
			// will not catch this one.
			throw new IllegalArgumentException(e);
		}
		if (root != null && !(root instanceof Map)) throw new IllegalArgumentException("Top level is not a map");
		map.clear();
		if (root != null) ((Map<?, ?>) root).forEach((k, v) -> set(String.valueOf(k), v));
	}

	public String saveToString() {
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Map<?, ?> root = (Map<?, ?>) plain(this);
		return root.isEmpty() ? "" : new Yaml(o).dump(root);
	}

	// Sections become maps; ItemStack and Vector become maps naming their type under "==".
	private static Object plain(Object v) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (v instanceof ConfigurationSection s) for (String k : s.getKeys(false)) m.put(k, plain(s.get(k)));
		else if (v instanceof ItemStack i) {
			m.put("==", "org.bukkit.inventory.ItemStack");
			i.serialize().forEach((k, x) -> m.put(k, plain(x)));
		} else if (v instanceof Vector p) {
			m.put("==", "Vector");
			m.put("x", p.getX());
			m.put("y", p.getY());
			m.put("z", p.getZ());
		} else if (v instanceof Map<?, ?> map) map.forEach((k, x) -> m.put(String.valueOf(k), plain(x)));
		else if (v instanceof List<?> l) return l.stream().map(YamlConfiguration::plain).collect(Collectors.toList());
		else return v;
		return m;
	}
}
