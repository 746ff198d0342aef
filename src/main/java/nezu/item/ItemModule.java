/*
 * Base class for the code tied to one item, created by Item.loadModule and kept as the item's
 * module. Item calls onEnbale when it loads the item. Items calls onEnabledFull after all items
 * are loaded, and onDisable then die() when it unloads them. Tasks started through these helpers
 * have their ids kept, so die() can cancel them before it removes this object's listeners. isItem
 * tells stacks of this item apart by comparing their CNBT tag with moduleName.
 */
package nezu.item;

import com.google.common.collect.Sets;

import java.util.Set;

import nezu.anvils.nbt.CustomNbtTagCompaund;
import nezu.item.config.ModuleConfig;
import nezu.item.storage.DataBase;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public abstract class ItemModule implements Listener {
	
	/**
	 * Ids of the scheduler tasks this module started; die() cancels each one.
	 */
	private Set<Integer> ids = Sets.newHashSet();
	protected String moduleName;
	private ModuleConfig config;
	protected Item executingItem;
	
	public ItemModule() {}
	public void onEnbale() {}
	public void onDisable() {}
	public void onEnabledFull() {}
	
	public void registerEvents() {
		Bukkit.getPluginManager().registerEvents(this, Items.getInstance());
	}
	public void registerEvents(Listener listener) {
		Bukkit.getPluginManager().registerEvents(listener, Items.getInstance());
	}
	/**
	 * Cancels every recorded task, then removes this object from every handler list. Item calls it
	 * when onEnbale fails, and Items calls it on unload.
	 */
	public final void die() {
		for(int id : ids) {
			stop(id);
		}
		HandlerList.unregisterAll(this);
	}
	
	public final void stop(int id) {
		Bukkit.getScheduler().cancelTask(id);
	}
	
	public final int sync(Runnable run, long time) {
		int id = Bukkit.getScheduler().scheduleSyncDelayedTask(Items.getInstance(), run, time);
		ids.add(id);
		return id;
	}
	
	public final int sync(Runnable run) {
		// A delay of 1 tick.
		return sync(run, 1);
	}
	
	public final int repeat(Runnable run, long time, long rtime) {
		int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(Items.getInstance(), run, time, rtime);
		ids.add(id);
		return id;
	}
	
	public final int repeatAsync(Runnable run, long time, long rtime) {
		int id = Bukkit.getScheduler().runTaskTimerAsynchronously(Items.getInstance(), run, time, rtime).getTaskId();
		ids.add(id);
		return id;
	}
	
	public final int async(Runnable run, long time) {
		int id = Bukkit.getScheduler().runTaskLaterAsynchronously(Items.getInstance(), run, time).getTaskId();
		ids.add(id);
		return id;
	}
	
	/**
	 * Unlike the other scheduling helpers, this one does not add its id to ids, so die() does not
	 * cancel this task.
	 */
	public final int async(Runnable run) {
		return Bukkit.getScheduler().runTaskAsynchronously(Items.getInstance(), run).getTaskId();
	}
	
	public final void listen(Class<? extends Event> what) {
		listen(what, EventPriority.NORMAL);
	}
	public final void unregister(Class<? extends Event> what) {
		Items.getInstance().unregister(what, this);
	}
	public final void listen(Class<? extends Event> what, EventPriority pr) {
		listen(what, pr, false);
	}
	
	public final void listen(Class<? extends Event> what, EventPriority pr, boolean ignoreCancelled) {
		listen(what, this, pr, ignoreCancelled);
	}
	/**
	 * Each public listen overload ends here, which passes this module to Items.listen.
	 */
	private final static void listen(Class<? extends Event> what, ItemModule module, EventPriority pr, boolean ignoreCancelled) {
		Items.getInstance().listen(what, module, pr, ignoreCancelled);
	}
	
	public final DataBase getDataBase() {
		return Items.getDataBase();
	}
	
	/**
	 * The match ignores case. A stack without the CNBT tag, or any exception while reading it,
	 * gives false.
	 */
	public final boolean isItem(ItemStack item) {
		try {
			CustomNbtTagCompaund comp = CustomNbtTagCompaund.fromItemStack(item);
			if(!comp.contains("CNBT")) return false;
			
			return comp.getString("CNBT").asString().equalsIgnoreCase(moduleName);
		}catch(Exception e) {
			return false;
		}
		
	}
	
	public String getName() {
		return moduleName;
	}
	
	public void setName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	public ModuleConfig getConfig() {
		// Created on first use. Item calls getConfig before onEnbale, so the config exists when
		// the module is enabled.
		if(config == null) config = new ModuleConfig(this);
		return config;
	}
	
	public Item getExecutingItem() {
		return executingItem;
	}
	
	public void setExecutingItem(Item executingItem) {
		this.executingItem = executingItem;
	}
}
