/*
 * Tracks cooldowns per player, item and string id (default "0"), and shows each one as a boss bar
 * that counts down. The static methods all act on the single instance that the constructor stores,
 * so a CooldownSystem must be built before any of them is called. The constructor also schedules
 * run on every tick. put replaces a matching entry, and contains and remove look entries up. On
 * each tick, run drops expired entries, builds a bar the first time it sees an entry, and updates
 * that bar's progress and title. The players list is shared, and remove, contains and run all lock
 * it.
 */
package nezu.item.cooldowns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import nezu.item.Item;
import nezu.item.ItemModule;
import nezu.item.Items;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.ItemMeta;

public class CooldownSystem implements Runnable{
    /**
     * Active cooldowns. Entries are matched on player, item and id, with the id compared ignoring
     * case.
     */
    List<CooldownPlayer> players = Collections.synchronizedList(new ArrayList<>());
    /**
     * Colour registrations. Adding one never replaces an earlier one, and the tick uses the first
     * that matches.
     */
    List<CooldownColor> colors = Collections.synchronizedList(new ArrayList<>());
    Random random = new Random();
    /**
     * Set by the constructor. Every static method dereferences it, so calling one before
     * construction throws a NullPointerException.
     */
    private static CooldownSystem instance;
    private int id;


    public CooldownSystem(){
        instance = this;
        // Starts after one tick and repeats every tick, off the main server thread. The task id is
        // kept for cancel.
        id = Bukkit.getScheduler().runTaskTimerAsynchronously(Items.getInstance(), this, 1L, 1L).getTaskId();
    }


    /**
     * Keyed by the item's id string, not the Item object. Both keys are matched ignoring case when
     * a bar is first created, so a colour set after that does not change an existing bar.
     */
    public static void setColor(Item item, String id, BarColor color){
        instance.colors.add(new CooldownColor(item.getId(), id, color));
    }


    public static void setColor(Item item, BarColor color){
        setColor(item, "0", color);
    }


    public static void setColor(ItemModule item, BarColor color){
        setColor(item, "0", color);
    }


    public static void setColor(ItemModule item, String id, BarColor color){
        setColor(item.getExecutingItem(), id, color);
    }


    public void cancel(){
        Bukkit.getScheduler().cancelTask(id);
    }


    /**
     * Removes any entry with the same player, item and id first, so repeated calls restart the
     * cooldown instead of stacking entries.
     */
    public static void put(Player p, Item item, String id, long time){
        remove(p, item, id);
        instance.players.add(new CooldownPlayer(p, item, time, id));
    }


    public static void put(Player p, Item item, long time){
        put(p, item, "0", time);
    }


    public static void put(Player p, ItemModule mm, String id, long time){
        put(p, mm.getExecutingItem(), id, time);
    }


    public static void put(Player p, ItemModule mm, long time){
        put(p, mm.getExecutingItem(), time);
    }


    public static void remove(Player p, ItemModule mm, String id){
        remove(p, mm.getExecutingItem(), id);
    }

    /**
     * Ids match ignoring case, and only the first match is removed. The list is locked as the tick
     * locks it, so the tick never makes a bar for an entry removed meanwhile.
     */
    public static void remove(Player p, Item item, String id){
        synchronized (instance.players){
            CooldownPlayer cp = instance.players.stream()
                    .filter(entry-> entry.getPlayer().equals(p) && entry.getItem().equals(item) && entry.getId().equalsIgnoreCase(id))
                    .findFirst().orElse(null);
            if (cp == null){
                return;
            }
            if (cp.getBar() != null){
                cp.getBar().removeAll();
            }
            instance.players.remove(cp);
        }
    }


    public static boolean contains(Player p, ItemModule item){
        return contains(p, item, "0");
    }


    public static boolean contains(Player p, ItemModule item, String id){
        return contains(p, item.getExecutingItem(), id);
    }

    /**
     * Goes through the same lock and match as remove, so the answer agrees with what the tick
     * currently holds.
     */
    public static boolean contains(Player p, Item item, String id){
        synchronized (instance.players){
            return instance.players.stream()
                    .filter(entry-> entry.getPlayer().equals(p) && entry.getItem().equals(item) && entry.getId().equalsIgnoreCase(id))
                    .findFirst().orElse(null) != null;
        }
    }

    /**
     * Matches any id, so it is true while any cooldown for this player and item is running.
     */
    public static boolean contains(Player p, Item item){
        synchronized (instance.players){
            return instance.players.stream()
                    .filter(entry-> entry.getPlayer().equals(p) && entry.getItem().equals(item))
                    .findFirst().orElse(null) != null;
        }
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Holds the list's lock, as a synchronized list needs while it is copied and while
        // remove looks up an entry. Iterates a copy so expired entries can be removed from the
        // live list inside the loop.
        synchronized (players){
            for (CooldownPlayer c : new HashSet<>(players)){
                // Strict comparison: an entry whose time equals now is still shown for one more
                // tick.
                if (c.getTime() < now){
                    players.remove(c);
                    if (c.getBar() != null){
                        c.getBar().removeAll();
                    }
                    continue;
                }
                BossBar bb = c.getBar();
                if (bb == null){
                    // The first registration whose item id and cooldown id match wins. With none,
                    // a random colour is picked once, and it stays because the bar is stored.
                    CooldownColor cc = colors.stream().filter(entry-> entry.getItem().equalsIgnoreCase(c.getItem().getId()) && entry.getId().equalsIgnoreCase(c.getId())).findFirst().orElse(null);
                    bb = Bukkit.createBossBar(getName(c.getItem()), cc == null ? randomColor() : cc.getColor(), BarStyle.SOLID);
                    bb.addPlayer(c.getPlayer());
                    bb.setVisible(true);
                }
                // Fraction still remaining. With start 0, time 10000 and now 4000 it is 6000 /
                // 10000 = 0.6. Expired entries were skipped above, so the value is not negative
                // here.
                double d = (double) (c.getTime() - now) / (c.getTime() - c.getStart());
                bb.setProgress(d);
                // Whole seconds left, at least two digits. The extra second rounds the countdown
                // up: with 2300 ms left this shows 03, with 89500 ms left 90.
                bb.setTitle(getName(c.getItem()) + "§r - §7" + String.format("%02d", (c.getTime() - now + 1000L) / 1000L) + "§8s");
                // Storing the bar means it is created only once for each entry.
                c.setBar(bb);
            }
        }
    }


    /**
     * Uses the display name when the item's meta has one, else the item id.
     */
    public String getName(Item item){
        ItemMeta meta = item.getItem().getItemMeta();
        return meta.hasDisplayName() ? meta.getDisplayName() : item.getId();
    }


    public BarColor randomColor(){
        BarColor[] bar = BarColor.values();
        return bar[random.nextInt(bar.length)];
    }

    /**
     * Drops every entry at once, without the per-entry bar handling that remove does.
     */
    public static void clear(){
        instance.players.clear();
    }

}
