// Stand-in of the Bukkit server: a plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	String getName();
	File getDataFolder();
	FileConfiguration getConfig();
	Logger getLogger();
	boolean isEnabled();
}
