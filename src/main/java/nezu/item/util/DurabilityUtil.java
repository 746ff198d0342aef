/*
 * Damages and repairs item stacks through the plugin's durability manager when the item carries
 * its tag, and otherwise through vanilla Damageable meta. The overloads default to one point of
 * damage with the Unbreaking roll enabled.
 */
package nezu.item.util;

import java.util.Random;

import nezu.item.Items;
import nezu.item.durability.DurabilityManager;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

public class DurabilityUtil{
    
    
    private static Random r = new Random();
    
    
    public static ItemStack damage(ItemStack item, int damage, boolean calcDurability){
        boolean removeDurability = true;
        if(calcDurability){
            // Only the vanilla branch uses this roll; tagged items always receive the full damage.
            removeDurability = isItemWillDamage(item);
        }
        if(Items.getDurabilityManager().hasTag(item)){
            item = Items.getDurabilityManager().applyDurability(item, damage);
        }else{
            Damageable d = (Damageable) item.getItemMeta();
            if(removeDurability) d.setDamage(d.getDamage()+damage);
            // Broken item
            if(d.getDamage() > item.getType().getMaxDurability()){
                return null;
            }else{
                item.setItemMeta(d);
            }
        }
        return item;
    }
    
    public static ItemStack repair(ItemStack item){
        DurabilityManager manager = Items.getDurabilityManager();
        if(manager.hasTag(item)){
            item = manager.setDurability(item, 0);
        }else{
            Damageable d = (Damageable) item.getItemMeta();
            d.setDamage(0);
            item.setItemMeta(d);
        }
        return item;
    }
    
    public static ItemStack damage(ItemStack item, boolean calcDurability){
        return damage(item, 1, calcDurability);
    }
    
    public static ItemStack damage(ItemStack item){
        return damage(item, 1, true);
    }
 
    public static int getMaxDurability(ItemStack item){
        DurabilityManager manager = Items.getDurabilityManager();
        if(manager.hasTag(item)){
            return manager.getMaxDurability(item);
        }else return item.getType().getMaxDurability();
    }


    // Unbreaking roll: damage chance is 100 / (level + 1) percent
    public static boolean isItemWillDamage(ItemStack item){
        int i = item.getEnchantmentLevel(Enchantment.DURABILITY);
        // This uses integer division. Level 0 gives 100, so the item is always damaged; level 1
        // gives 50, and level 3 gives 25, so a roll of 0 to 99 falls below it one time in four.
        return r.nextInt(100) < 100/(1+i);
    }
    
    
}
