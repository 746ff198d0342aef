// Stand-in of the Bukkit server: base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name = "";
	private File dataFolder;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	public void onLoad() {}
	public void onEnable() {}
	public void onDisable() {}

	public final void init(String name, File dataFolder, Map<String, Object> commands) {
		this.name = name;
		this.dataFolder = dataFolder;
		if (commands == null) return;
		commands.forEach((cmd, v) -> {
			Map<?, ?> m = v instanceof Map<?, ?> map ? map : Map.of();
			List<String> aliases = new ArrayList<>();
			if (m.get("aliases") instanceof List<?> l) l.forEach(a -> aliases.add(String.valueOf(a)));
			else if (m.get("aliases") != null) aliases.add(m.get("aliases").toString());
			Object usage = m.get("usage");
			PluginCommand c = new PluginCommand(cmd, usage == null ? "/" + cmd : usage.toString(), aliases, this);
			this.commands.put(cmd.toLowerCase(), c);
			Bukkit.registerCommand(c);
		});
	}

	public String getName() { return name; }
	public File getDataFolder() { return dataFolder; }
	public Logger getLogger() { return Logger.getLogger(name); }
	public final ClassLoader getClassLoader() { return getClass().getClassLoader(); }
	public boolean isEnabled() { return Bukkit.getPluginManager().getPlugin(name) == this; }
	/**
	 * Finds only declared command names, not aliases; Bukkit looks the name up in the server's
	 * command map, where aliases resolve too.
	 */
	public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	// The class path's config.yml gives the defaults; the data folder's values go over them.
	public void reloadConfig() {
		YamlConfiguration c = new YamlConfiguration();
		URL def = getClassLoader().getResource("config.yml");
		if (def != null) try (Reader r = new InputStreamReader(def.openStream(), StandardCharsets.UTF_8)) {
			c = YamlConfiguration.loadConfiguration(r);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		YamlConfiguration file = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		// Defaults become set values here, so getKeys and isSet report them; Bukkit attaches them
		// with setDefaults instead.
		for (String k : file.getKeys(true)) if (!(file.get(k) instanceof ConfigurationSection)) c.set(k, file.get(k));
		config = c;
	}
}
