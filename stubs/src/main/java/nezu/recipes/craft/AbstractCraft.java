// Replaces the AbstractCraft of the Recipes library: a craft that is registered in RecipeHelper.recipesShaped.
package nezu.recipes.craft;

import nezu.recipes.RecipeHelper;

public abstract class AbstractCraft {

	// Throws IllegalArgumentException when the craft cannot be registered.
	protected abstract void check();

	public void register() {
		check();
		if (!RecipeHelper.getInstance().recipesShaped.contains(this))
			RecipeHelper.getInstance().recipesShaped.add(this);
	}

	public void unregister() {
		RecipeHelper.getInstance().recipesShaped.remove(this);
	}

}
