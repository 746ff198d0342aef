// Replaces the shaped craft of the Recipes library: a result, up to three shape rows and a letter to Material name each.
package nezu.recipes.craft;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ShapedCraft extends AbstractCraft {

	private ItemStack result;
	private List<String> shape;
	private Map<String, String> ingredients;

	public ShapedCraft(ItemStack result, List<String> shape, Map<String, String> ingredients) {
		this.result = result;
		this.shape = shape;
		this.ingredients = ingredients;
	}

	@Override
	protected void check() {
		for (String name : ingredients.values())
			Material.valueOf(String.valueOf(name));
	}

	public ItemStack getResult() {
		return result;
	}

	public List<String> getShape() {
		return shape;
	}

	public Map<String, String> getIngredients() {
		return ingredients;
	}

}
