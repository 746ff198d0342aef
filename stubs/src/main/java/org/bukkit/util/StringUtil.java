// Stand-in of the Bukkit server: prefix matching for tab completion.
package org.bukkit.util;

public final class StringUtil {
	public static boolean startsWithIgnoreCase(String string, String prefix) {
		// A null string throws NullPointerException here; Bukkit checks it first and throws
		// IllegalArgumentException.
		return string.length() >= prefix.length() && string.regionMatches(true, 0, prefix, 0, prefix.length());
	}
}
