/*
 * Plugin entry point. It holds the shared item list, the module loader and the managers in static
 * fields. onLoad sets the instance and the loader. onEnable creates the data folders, loads static
 * config, builds the database and helpers, loads each file in "items", registers commands and
 * listeners, and then calls onEnabledFull on each module. reload tears all this down and runs the
 * same steps again. Modules bind event methods through listen and unregister, and items are found
 * by id or by a stack's CNBT tag, ignoring case.
 */
package nezu.item;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import nezu.anvils.AnvilAPI;
import nezu.anvils.nbt.CustomNbtTagCompaund;
import nezu.anvils.nbt.CustomNbtTagString;
import nezu.anvils.yml.ConfigHelper;
import nezu.anvils.yml.ConfigProperty;
import nezu.item.blocks.CustomChunkManager;
import nezu.item.cmd.ItemUtilCmd;
import nezu.item.cmd.ItemsCmd;
import nezu.item.cmd.RepairCmd;
import nezu.item.cooldowns.CooldownSystem;
import nezu.item.durability.DurabilityManager;
import nezu.item.events.handler.CustomEventHander;
import nezu.item.loader.ItemModuleLoader;
import nezu.item.storage.DataBase;
import nezu.item.util.AsyncListCleaner;
import nezu.recipes.RecipeHelper;
import nezu.recipes.craft.AbstractCraft;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class Items extends JavaPlugin{
	
	private static Items instance;
	private static ItemModuleLoader loader;
	/**
	 * Shared list of loaded items, sorted by created time in loadItems and emptied by unloadItems.
	 */
	public static List<Item> items = new ArrayList<>();
	private static DataBase dataBase;
	private static CustomChunkManager chunkManager;
	private static DurabilityManager durabilityManager;
	
	/**
	 * Item uses this as the default "block-type"; ConfigHelper.staticLoad on this class runs on
	 * enable and reload.
	 */
	@ConfigProperty(Path = "*")
	public static String customBlockDefaultPlaceAlgorithm = "StandSpawner";
	
	public void onEnable() {
		getDataFolder().mkdir();
		(new File(getDataFolder()+File.separator+"bin")).mkdir();
		(new File(getDataFolder()+File.separator+"items")).mkdir();
		try {
			ConfigHelper.staticLoad(this, getInstance().getClass());
			reloadConfig();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		dataBase = new DataBase();
		new CooldownSystem();
		new AsyncListCleaner();
		loadItems();
		
		
		//register commands
		ItemUtilCmd cmd = new ItemUtilCmd();
		cmd.acmd = AnvilAPI.commands().registerCommand(getCommand("ItemUtil"), cmd, this);
		
		ItemsCmd itemsCmd = new ItemsCmd();
		itemsCmd.acmd = AnvilAPI.commands().registerCommand(getCommand("items"), itemsCmd, this);
		
		try {
			ConfigHelper.staticLoad(getInstance(), RepairCmd.class);
			ConfigHelper.staticLoad(getInstance(), DurabilityManager.class);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		getCommand("fix").setExecutor(new RepairCmd());
		
		Bukkit.getPluginManager().registerEvents(new CustomEventHander(), this);
		chunkManager = new CustomChunkManager();
		durabilityManager = new DurabilityManager();
		// The loop walks an array copy, so a module that changes the list in onEnabledFull does
		// not break the iteration; an exception from one module is logged and the next one still
		// runs.
		for(Item im : items.toArray(new Item[0])) {
			try {
				im.getModule().onEnabledFull();
			}catch(Exception e) {
				severe("While executing full enabled method for "+im.getId()+" occured exception", e);
			}
		}
	}
	@Override
	public void onDisable() {
		unloadItems();
		// The chunk manager is stopped after the items are unloaded.
		chunkManager.stop();
	}
	@Override
	public void onLoad() {
		// Set here so getInstance and loader() already work when onEnable and Item.loadModule need
		// them.
		instance = this;
		loader = new ItemModuleLoader(getDataFolder()+File.separator+"bin", getClassLoader());
	}
	
	/**
	 * Everything runs inside AnvilAPI.sync, on the main thread, like the commands and events that
	 * read the item list. Items are unloaded first so modules get onDisable and
	 * die() while their tasks and listeners still exist. After that, every listener and task of
	 * the plugin is dropped, which is why CustomEventHander is registered again. A new loader then
	 * replaces the old one.
	 */
	public void reload() {
		AnvilAPI.sync(() -> {
			unloadItems();
			HandlerList.unregisterAll(this);
			Bukkit.getScheduler().cancelTasks(getInstance());
			
			// The old loader's classes are cleared before a new loader replaces it below.
			loader.classes.clear();
			try {
				ConfigHelper.staticLoad(this, getInstance().getClass());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			try {
				ConfigHelper.staticLoad(getInstance(), RepairCmd.class);
				ConfigHelper.staticLoad(getInstance(), DurabilityManager.class);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			AsyncListCleaner.getInstance().clear();
			chunkManager.stop();
			dataBase = new DataBase();
			loader = new ItemModuleLoader(getDataFolder()+File.separator+"bin", getClassLoader());
			new CooldownSystem();
			new AsyncListCleaner();
			Bukkit.getPluginManager().registerEvents(new CustomEventHander(), this);
			
			loadItems();
			
			chunkManager = new CustomChunkManager();
			durabilityManager = new DurabilityManager();
			for(Item im : items.toArray(new Item[0])) {
				try {
					im.getModule().onEnabledFull();
				}catch(Exception e) {
					severe("While executing full enabled method for "+im.getId()+" occured exception", e);
				}
			}
		});
		
	}
	
	public static Items getInstance() {
		return instance;
	}
	public static ItemModuleLoader loader() {
		return loader;
	}

	
	public void loadItems() {
		File folder = new File(getDataFolder()+File.separator+"items");
		if(!folder.exists() || !folder.isDirectory()) {
			folder.mkdir();
		}
		// Each file name has ".yml" cut off to give the id, e.g. "sword.yml" gives "sword". A
		// failing item is logged and skipped, so one bad file does not stop the rest.
		for(String name : folder.list()) {
			try {
				items.add(new Item(name.split("\\.yml")[0]));
			}catch(Exception e) {
				severe("While loading item "+name+" occured exception", e);
			}
		}
		// Orders the items from oldest to newest, e.g. created 1000 comes before 2000. Equal times
		// return 0, so those items keep their load order.
		items.sort((first, second) -> {
			if(first.getCreated() != second.getCreated()) return first.getCreated() > second.getCreated() ? 1 : -1;  
			return 0;
		});
	}
	
	/**
	 * Registers each craft again; a craft whose register throws is removed from RecipeHelper's
	 * recipesShaped.
	 */
	public void reloadRecipes() {
		for(Item r : items) {
			for(AbstractCraft ac : r.getCrafts()) {
				try {
					ac.register();
				}catch(Exception e) {
					RecipeHelper.getInstance().recipesShaped.remove(ac);
				}
			}
		}
	}
	
	/**
	 * Clears cooldowns, unloads each item, then empties the list.
	 */
	public void unloadItems() {
		CooldownSystem.clear();
		for(Item item : items) {
			unloadItem(item);
		}
		items.clear();
	}
	/**
	 * An exception from onDisable is logged, and die() still runs after it. The module is then set
	 * to null, so getModule on this item returns null afterwards. A craft that fails to unregister
	 * is removed from recipesShaped.
	 */
	public void unloadItem(Item item) {
		try {
			item.getModule().onDisable();
		}catch(Exception e) {
			severe("while disabling module '"+item.getId()+"' occur exception", e);
		}
		item.getModule().die();
		item.setModule(null);
		
		for(AbstractCraft ac : item.getCrafts()) {
			try {
				ac.unregister();
			}catch(Exception e) {
				RecipeHelper.getInstance().recipesShaped.remove(ac);
			}
		}
	}
	
	
	public void unregister(Class<? extends Event> what, ItemModule module) {
		try {
			// the plugin manager does not expose the handler list of an event class publicly
			Method m = Bukkit.getPluginManager().getClass().getDeclaredMethod("getEventListeners", Class.class);
			m.setAccessible(true);
			HandlerList list = (HandlerList)m.invoke(Bukkit.getPluginManager(), what);
			// Only this module's handlers for the given event class are removed; failures are
			// printed.
			list.unregister(module);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
				| SecurityException e) {
			e.printStackTrace();
		}
	}
	public void listen(Class<? extends Event> what, ItemModule module, EventPriority priority, boolean ignoreCancelled) {
		List<Method> methods = new ArrayList<Method>();
		for(Method m : module.getClass().getMethods()) {
			if(m.getAnnotation(EventHandler.class) != null && 
					m.getParameterCount() == 1 && 
						m.getParameters()[0].getType().equals(what)) {
				methods.add(m);
			}
		}
		Bukkit.getPluginManager().registerEvent(what, module, priority, new EventExecutor() {
			
			@Override
			public void execute(Listener l, Event event) throws EventException {
				for(Method m : methods) {
					try {
						// A failure in one method is logged, and the next method still runs. For a
						// handler that throws, the logged error is the cause taken out of
						// InvocationTargetException.
						m.invoke(l, event);
					}catch(IllegalAccessException | IllegalArgumentException e) {
						severe("while event calling for "+module.moduleName+" ocurred exception: ", e);
					}catch(InvocationTargetException e) {
						severe("while event callin for "+module.moduleName+" ocurred exception ", e.getCause());
					}
				}
			}
		}, getInstance(), ignoreCancelled);
	}

	/**
	 * Linear search that ignores case; null when no id matches.
	 */
	public Item getItem(String id) {
		for(Item r : items) {
			if(r.getId().equalsIgnoreCase(id)) return r;
		}
		return null;
	}
	public Item getItem(ItemStack item) {
		// Null or air stacks, stacks without a tag compound and stacks without a CNBT tag all give
		// null before the search runs.
		if(item == null || item.getType().isAir()) return null;
		CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
		if(comp == null) return null;
		CustomNbtTagString idTag = comp.getString("CNBT");
		if(idTag == null) return null;

		String id = idTag.asString();
		for(Item r : items) {
			if(r.getId().equalsIgnoreCase(id)) return r;
		}
		return null;
	}

	public static void log(String s) {
		getInstance().getLogger().info(s);
	}
	
	
	public static void warning(String s) {
		getInstance().getLogger().warning(s);
	}
	
	public static void severe(String s) {
		getInstance().getLogger().severe(s);
	}
	
	/**
	 * Logs at SEVERE with the stack trace of e.
	 */
	public static void severe(String s, Throwable e) {
		getInstance().getLogger().log(Level.SEVERE,s, e);
	}
	
	public static DataBase getDataBase() {
		return dataBase;
	}
	public static CustomChunkManager getChunkManager() {
		return chunkManager;
	}
	public static DurabilityManager getDurabilityManager() {
		return durabilityManager;
	}
	
}
