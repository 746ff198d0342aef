/*
 * Loads one custom item definition from the YAML file "items/<id>.yml" in the plugin data folder,
 * and writes it back there. The file-reading constructor reads the fields first. It then picks a
 * module: a class or jar from the "bin" folder, or ItemModuleDefault when none is found or its
 * enable step throws. Last, it loads the crafts from the "crafts" section and hands their
 * registration to AnvilAPI.sync. createItem builds an item in memory and writes it through save,
 * which writes back the keys the constructor reads.
 */
package nezu.item;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import nezu.anvils.AnvilAPI;
import nezu.item.loader.ItemModuleDefault;
import nezu.item.loader.ItemModuleLoader;
import nezu.recipes.RecipeHelper;
import nezu.recipes.craft.AbstractCraft;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class Item {
	
	/**
	 * The file name without ".yml". It is also given to the module as its name, so it is the value
	 * compared with the CNBT tag of stacks.
	 */
	private String id;
	private ItemModule module;
	private ItemStack item;
	private List<AbstractCraft> crafts;
	private List<String> lore;
	/**
	 * Milliseconds from System.currentTimeMillis when built by createItem; Items.loadItems sorts
	 * the item list by this value.
	 */
	private long created;
	private boolean clearTag;
	private boolean hide;
	private ItemType type;
	/**
	 * Falls back to Items.customBlockDefaultPlaceAlgorithm when the file has no "block-type" key.
	 */
	private String blockType;
	private boolean preventAnvilEnchant;
	private boolean preventNetheriteUpgrade;
	private String textureAuthor;
	private String realisationAuthor;
	
	
	/**
	 * With no "crafts" key the result is an empty list, and so is it when "crafts" is not a
	 * section, since the key set then stays empty. Each direct child key becomes a path for
	 * RecipeHelper.loadCraft, e.g. keys 0 and 1 give "crafts.0" and "crafts.1". The list follows
	 * the order of the set that getKeys returns.
	 */
	public static List<AbstractCraft> loadCrafts(FileConfiguration conf, ItemStack item) {
		Set<String> set = new HashSet<String>();
		if(!conf.contains("crafts"))
			return new ArrayList<AbstractCraft>();
		ConfigurationSection cs = conf.getConfigurationSection("crafts");
		if(cs != null) {
			set = cs.getKeys(false);
			if(set == null) set = new HashSet<String>();
		}
		
		List<AbstractCraft> list = new ArrayList<AbstractCraft>();
		for(String s : set) {
			list.add(RecipeHelper.loadCraft(conf, "crafts."+s, item));
		}
		return list;
		
	}
	
	
	
	@SuppressWarnings("deprecation")
	public Item(String id) {
		this.id = id;
		FileConfiguration file = getFile(id);
		item = file.getItemStack("item");
		lore = file.getStringList("lore");
		created = file.getLong("created");
		clearTag = file.getBoolean("clear-tag", false);
		hide = file.getBoolean("hide", false);
		blockType = file.getString("block-type", Items.customBlockDefaultPlaceAlgorithm);
		preventAnvilEnchant = file.getBoolean("prevent-anvil-enchant", false);
		preventNetheriteUpgrade = file.getBoolean("prevent-netherite-upgrade", false);
		textureAuthor = file.getString("texture-author", "");
		realisationAuthor = file.getString("realisation-author", "ItemCrafter");
		// getStringList is guarded here so later code can treat lore as a list.
		lore = lore == null ? new ArrayList<>() : lore;
		// The value is upper-cased, so "block" maps to BLOCK. An unknown name makes valueOf throw,
		// which ends this constructor; Items.loadItems catches it and logs it.
		type = ItemType.valueOf(file.getString("type", "ITEM").toUpperCase());
		module = loadModule(id);
		// The module name must equal the id, because ItemModule.isItem compares it with the CNBT
		// tag.
		module.moduleName = id;
		// Only a loaded module gets executingItem, its config and onEnbale. If any of them throws,
		// die() cancels its recorded tasks and listeners, any error from die is ignored, and a
		// default module takes its place.
		if(!module.getClass().equals(ItemModuleDefault.class))
			try {
				module.executingItem = this;
				module.getConfig();
				module.onEnbale();
				Items.log("executor for '"+id+"' enabled");
				
			}catch(Exception e) {
				try {
					module.die();
				}catch(Exception exc) {
				}
				Items.log("executor for '"+id+"' occured exception onEnable. Executor will be disabled");
				module = new ItemModuleDefault();
			}
		
		// Crafts are read after the module step, from the same configuration object.
		crafts = loadCrafts(file, item);
		AnvilAPI.sync(() -> {
			for(AbstractCraft ac : crafts) {
				ac.register();
			}
		});
		
		
	}
	

	
	/**
	 * Builds an item in memory without reading a file. The defaults match what the file
	 * constructor uses for missing keys, except blockType, which is passed in. The two prevent
	 * flags stay false.
	 */
	public Item(String id, ItemStack item, List<String> lore, long created, ItemType type, String blockType) {
		this.id = id;
		this.item = item;
		this.lore = lore;
		this.blockType = blockType;
		this.created = created;
		this.type = type;
		hide = false;
		clearTag = false;
		textureAuthor = "";
		realisationAuthor = "ItemCrafter";
		module = new ItemModuleDefault();
		crafts = new ArrayList<>();
	}
	
	/**
	 * An IOException from createNewFile is printed and save still runs. save loads the file
	 * through getFile before writing, so the new file's keys come only from this item.
	 */
	public static Item createItem(String id, ItemStack item, ItemType type, String blockType) {
		Item result = new Item(id, item, new ArrayList<String>(), System.currentTimeMillis(), type, blockType);
		File file = new File(Items.getInstance().getDataFolder()+File.separator+"items"+File.separator+id+".yml");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		result.save();
		return result;
		
	}
	
	
	/**
	 * A warning is logged and a default module returned when neither bin/<id>.class nor
	 * bin/<id>.jar exists. Otherwise the jar is tried first, and the class file is tried only when
	 * the jar path throws one of the reflective exceptions listed.
	 */
	private static ItemModule loadModule(String id) {
		ItemModuleLoader loader = Items.loader();
		if(!(new File(Items.getInstance().getDataFolder()+File.separator+"bin"+File.separator+id+".class")).exists() &&
				!(new File(Items.getInstance().getDataFolder()+File.separator+"bin"+File.separator+id+".jar")).exists()) {
			Items.getInstance().getLogger().log(Level.WARNING, "connot found class executor for item '"+id+"'");
			return new ItemModuleDefault();
		}
		try {
			try {
				return loader.loadJar(id).getDeclaredConstructor().newInstance();
			}catch(IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
				Class<?> clazz = loader.findClassFile(id);
				// No class found for the id means a default module instead of an error.
				if(clazz == null) return new ItemModuleDefault();
				try {
					// If the class is not an ItemModule, the cast throws ClassCastException, which
					// is not caught here.
					return (ItemModule)clazz.getDeclaredConstructor().newInstance();
				} catch (IllegalArgumentException | InvocationTargetException | NoSuchMethodException
						| SecurityException ex) {
					// The wrapped failure leaves loadModule and the Item constructor; the outer
					// catch does not take RuntimeException.
					throw new RuntimeException(ex);
				}
			}
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IOException e) {
			e.printStackTrace();
			return new ItemModuleDefault();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	public static FileConfiguration getFile(String id) {
		File file = new File(Items.getInstance().getDataFolder()+File.separator+"items"+File.separator+id+".yml");
		
		return YamlConfiguration.loadConfiguration(file);
	}
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getCreated() {
		return created;
	}
	public void setCreated(long created) {
		this.created = created;
	}
	public ItemModule getModule() {
		return module;
	}
	public void setModule(ItemModule module) {
		this.module = module;
	}
	/**
	 * A clone is returned, so callers can change their copy without changing the stored stack;
	 * setItem stores the stack it is given.
	 */
	public ItemStack getItem() {
		return item.clone();
	}
	public void setItem(ItemStack item) {
		this.item = item;
	}
	/**
	 * The live list is returned; Items.unloadItem walks it to unregister each craft.
	 */
	public List<AbstractCraft> getCrafts() {
		return crafts;
	}
	public void setCrafts(List<AbstractCraft> craft) {
		
		this.crafts = craft;
	}
	public List<String> getLore() {
		return lore;
	}
	public void setLore(List<String> lore) {
		this.lore = lore;
	}
	public boolean clearTag() {
		return clearTag;
	}
	public void setClearTag(boolean clearTag) {
		this.clearTag = clearTag;
	}
	
	/**
	 * Loads the current file first, so keys not written here are kept. Crafts replace the "crafts"
	 * section, under "crafts.0", "crafts.1", ... in list order. An IOException is printed, not thrown. The return value is
	 * the elapsed milliseconds.
	 */
	@SuppressWarnings("deprecation")
	public long save() {
		long start = System.currentTimeMillis();
		FileConfiguration conf = getFile(id);
		conf.set("item", item);
		conf.set("lore", lore);
		conf.set("created", created);
		conf.set("clear-tag", clearTag);
		conf.set("type", type.name());
		conf.set("hide", hide);
		conf.set("texture-author", textureAuthor);
		conf.set("realisation-author", realisationAuthor);
		conf.set("block-type", blockType);
		conf.set("prevent-anvil-enchant", preventAnvilEnchant);
		conf.set("prevent-netherite-upgrade", preventNetheriteUpgrade);
		// The whole section is cleared first, so crafts that were removed from the list do not
		// stay in the file under old indexes.
		conf.set("crafts", null);
		int index = 0;
		for(AbstractCraft ac : crafts) {
			// Entries are numbered from 0 in list order, e.g. three crafts give crafts.0, crafts.1
			// and crafts.2.
			RecipeHelper.saveCraft(conf, "crafts."+index, ac, new File(Items.getInstance().getDataFolder()+File.separator+"items"+File.separator+id+".yml"));
			index++;
		}
		
		try {
			conf.save((new File(Items.getInstance().getDataFolder()+File.separator+"items"+File.separator+id+".yml")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return System.currentTimeMillis()-start;
	}
	public String getBlockType() {
		return blockType;
	}
	public void setBlockType(String blockType) {
		this.blockType = blockType;
	}
	public ItemType getType() {
		return type;
	}
	public void setType(ItemType type) {
		this.type = type;
	}


	public boolean isHide() {
		return hide;
	}


	public void setHide(boolean hide) {
		this.hide = hide;
	}



	public String getTextureAuthor() {
		return textureAuthor;
	}



	public void setTextureAuthor(String textureAuthor) {
		this.textureAuthor = textureAuthor;
	}



	public String getRealisationAuthor() {
		return realisationAuthor;
	}



	public void setRealisationAuthor(String realisationAuthor) {
		this.realisationAuthor = realisationAuthor;
	}



	public boolean preventAnvilEnchant() {
		return preventAnvilEnchant;
	}



	public void setPreventAnvilEnchant(boolean preventAnvilEnchant) {
		this.preventAnvilEnchant = preventAnvilEnchant;
	}



	public boolean preventNetheriteUpgrade() {
		return preventNetheriteUpgrade;
	}



	public void setPreventNetheriteUpgrade(boolean preventNetheriteUpgrade) {
		this.preventNetheriteUpgrade = preventNetheriteUpgrade;
	}

	
	
	
}
