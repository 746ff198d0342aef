// Stand-in of the Bukkit server: display name and lore of an item.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
	String getDisplayName();
	void setDisplayName(String name);
	boolean hasDisplayName();
	List<String> getLore();
	void setLore(List<String> lore);
	ItemMeta clone();
}
