/*
 * Reads values from the plugin's main config for one item module. Each getter builds its path
 * through configResult, which prefixes "modules.<name>." when a module is set and uses the bare
 * section otherwise, then passes the call to the Bukkit config. Most getters follow the Bukkit
 * defaults for missing paths. The string-list and key helpers add their own fallbacks, and
 * sendMessage fills placeholders before sending.
 */
package nezu.item.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nezu.item.ItemModule;
import nezu.item.Items;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.util.Vector;

public class ModuleConfig {
	
	private ItemModule module;
	
	public ModuleConfig(ItemModule module) {
		this.module = module;
	}
	
	/**
	 * Uses the module passed in, not the field. Example: module "drill" and section "speed" give
	 * "modules.drill.speed". A null module gives just "speed".
	 */
	protected String configResult(ItemModule module, String section) {
		if(module == null) return section;
		return "modules." + module.getName() + "." + section;
	}
	
	public Object get(String section) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().get(path);
	}
	
	public Object get(String section, Object def) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().get(path, def);
	}
	
	public String getString(String section) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getString(path);
	}
	
	public String getString(String section, String def) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getString(path, def);
	}
	
	public boolean getBoolean(String section) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getBoolean(path);
	}
	
	public boolean getBoolean(String section, boolean def) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getBoolean(path, def);
	}
	
	public int getInt(String section) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getInt(path);
	}
	
	public int getInt(String section, int def) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getInt(path, def);
	}
	
	public double getDouble(String section) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getDouble(path);
	}
	
	public double getDouble(String section, double def) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getDouble(path, def);
	}
	
	/**
	 * Bukkit returns an empty list for a missing path, so the contains check is what tells a
	 * missing path from a configured empty list. def is returned only when the path is absent.
	 */
	public List<String> getStringList(String section, List<String> def) {
		List<String> list = Items.getInstance().getConfig().getStringList(configResult(module, section));
		if(list == null || !contains(section)) return def;
		return list;
	}
	
	/**
	 * Without a default, a missing path always ends up as an empty list.
	 */
	public List<String> getStringList(String section) {
		List<String> list = Items.getInstance().getConfig().getStringList(configResult(module, section));
		if(list == null) return new ArrayList<>();
		return list;
	}
	
	public boolean contains(String section) {
		return Items.getInstance().getConfig().contains(configResult(module, section));
	}
	
	/**
	 * Only the direct child keys are returned (getKeys(false)). A missing or non-section path
	 * gives an empty set.
	 */
	public Set<String> getKeys(String section){
		ConfigurationSection sec = Items.getInstance().getConfig().getConfigurationSection(configResult(module, section));
		if(sec == null) return new HashSet<>();
		Set<String> keys = sec.getKeys(false);
		return keys != null ? keys : new HashSet<>();
	}
	
	public long getLong(String section, long def) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getLong(path, def);
	}
	
	public long getLong(String section) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getLong(path);
	}
	
	/**
	 * Nothing is sent if the path is missing or its value is literally "none". Each pattern entry
	 * is "key$value": "%p%$Steve" replaces %p% with Steve. An entry without $ throws and stops the
	 * remaining replacements, but the partly filled message is still coloured and sent.
	 */
	public void sendMessage(CommandSender receiver, String section, String... pattern) {
		String result = getString(section, "none");
		if(result.equals("none")) return;
		try {
			for(String entry : pattern) {
				String[] kv = entry.split("\\$");
				result = result.replace(kv[0], kv[1]);
			}
		} catch (Exception e) {}
		result = result.replace("&", "§");
		receiver.sendMessage(result);
	}
	
	/**
	 * Bukkit returns null when the path is missing or holds no vector.
	 */
	public Vector getVector(String section) {
		String path = configResult(module, section);
		return Items.getInstance().getConfig().getVector(path);
	}
	
}
