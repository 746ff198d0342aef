// Replaces the RecipeHelper of the Recipes library: the registered crafts, read from and written to YAML.
package nezu.recipes;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import nezu.recipes.craft.AbstractCraft;
import nezu.recipes.craft.ShapedCraft;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class RecipeHelper {

	private static final RecipeHelper instance = new RecipeHelper();

	public List<AbstractCraft> recipesShaped = new CopyOnWriteArrayList<>();

	public static RecipeHelper getInstance() {
		return instance;
	}

	// path.shape: up to three rows; path.ingredients: a shape letter to a Material name.
	public static AbstractCraft loadCraft(FileConfiguration conf, String path, ItemStack result) {
		Map<String, String> ingredients = new LinkedHashMap<>();
		ConfigurationSection cs = conf.getConfigurationSection(path + ".ingredients");
		if (cs != null)
			for (String key : cs.getKeys(false))
				ingredients.put(key, cs.getString(key));
		return new ShapedCraft(result, conf.getStringList(path + ".shape"), ingredients);
	}

	// Only sets the keys; saving the file is left to the caller.
	public static void saveCraft(FileConfiguration conf, String path, AbstractCraft craft, File file) {
		ShapedCraft sc = (ShapedCraft) craft;
		conf.set(path + ".shape", sc.getShape());
		conf.set(path + ".ingredients", sc.getIngredients());
	}

}
