// Replaces the Anvils library's ConfigHelper: fills @ConfigProperty static fields from the plug-in's config.
package nezu.anvils.yml;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigHelper {

	public static void staticLoad(Plugin plugin, Class<?> clazz) throws IllegalAccessException {
		FileConfiguration config = plugin.getConfig();
		for (Field f : clazz.getDeclaredFields()) {
			ConfigProperty p = f.getAnnotation(ConfigProperty.class);
			if (p == null || !Modifier.isStatic(f.getModifiers())) continue;
			String path = p.Path().replace("*", f.getName());
			if (!config.contains(path)) continue;
			Object value = f.getType() == String.class ? config.getString(path) : config.get(path);
			if (p.Colored() && value instanceof String s) value = s.replace('&', '§');
			f.setAccessible(true);
			f.set(null, value);
		}
	}
}
