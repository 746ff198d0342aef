// Stand-in of the Bukkit server: the enchantments used here, by name.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<String, Enchantment> byName = new HashMap<>();
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY"), MENDING = new Enchantment("MENDING"),
			DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
	private final String name;

	private Enchantment(String name) {
		this.name = name;
		byName.put(name, this);
	}

	public String getName() { return name; }
	/**
	 * Only three enchantments are defined here, so any other name gives null.
	 */
	public static Enchantment getByName(String name) { return byName.get(name); }
}
