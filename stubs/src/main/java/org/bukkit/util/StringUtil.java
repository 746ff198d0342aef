// Stand-in of the Bukkit server: prefix matching for tab completion.
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {
	public static boolean startsWithIgnoreCase(String string, String prefix) {
		return string.length() >= prefix.length() && string.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
		for (String s : originals) if (startsWithIgnoreCase(s, token)) collection.add(s);
		return collection;
	}
}
