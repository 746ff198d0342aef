/*
 * Removes a quitting player from collection and map fields that registered objects mark with the
 * nested Clearable annotation. register scans an object's fields once and stores the annotated
 * ones in a concurrent map keyed by that object. The quit listener then walks that map off the
 * main thread through AnvilAPI.async. The constructor must run first, because register reaches the
 * map through the static instance.
 */
package nezu.item.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nezu.anvils.AnvilAPI;
import nezu.item.Items;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class AsyncListCleaner implements Listener {
    
    private static AsyncListCleaner instance;
    
    /**
     * Registering the same object again replaces its field list. The map is concurrent because the
     * async quit task iterates it.
     */
    Map<Object, List<Field>> fields = new ConcurrentHashMap<>();
    
    
    public AsyncListCleaner() {
        instance = this;
        Bukkit.getPluginManager().registerEvents(this, Items.getInstance());
    }
    
    public static AsyncListCleaner getInstance() {
        return instance;
    }
    
    
    public static void register(Object obj) {
        List<Field> flist = new ArrayList<>();
        // getDeclaredFields lists only the object's own class, so @Clearable fields inherited from
        // a superclass are never scanned.
        for (Field f : obj.getClass().getDeclaredFields()) {
            if (f.getAnnotation(Clearable.class) != null) {
                f.setAccessible(true);
                flist.add(f);
            }
        }
        getInstance().fields.put(obj, flist);
    }
    
    
    public void clear() {
        fields.clear();
    }
    
    @EventHandler
    public void quit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        String name = p.getName();
        // The names are read before the async task starts. For a player named Steve, the task
        // removes the Player itself, "Steve" and "steve".
        String caseName = p.getName().toLowerCase();
        AnvilAPI.async(() -> {
            try {
                // Drop the leaving player (object, name or lower-case name) from every registered @Clearable field
                for (Map.Entry<Object, List<Field>> entry : fields.entrySet()) {

                    Object obj = entry.getKey();

                    List<Field> clearable = entry.getValue();

                    for (Field f : clearable) {

                        f.setAccessible(true);

                        Object value = f.get(obj);
                        // Fields holding any other type, or null, are skipped. Maps are cleaned by
                        // key only.
                        if (value instanceof Collection) {
                            Collection<?> c = (Collection<?>) value;

                            c.remove(p);
                            c.remove(name);
                            c.remove(caseName);
                        } else if (value instanceof Map) {
                            Map<?, ?> c = (Map<?, ?>) value;

                            c.remove(p);
                            c.remove(name);
                            c.remove(caseName);
                        }

                    }

                }

            } catch (IllegalArgumentException | IllegalAccessException e1) {
                // One access failure ends the whole sweep, so the remaining objects are not
                // cleaned for this quit.
                e1.printStackTrace();
            }
        });
    }
    
    
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Clearable {
        
        
    }
    
    
}
