// Stand-in of the Bukkit server: the commons-io copy it ships, handing on to commons-io.
package org.bukkit.craftbukkit.libs.org.apache.commons.io;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
	public static String toString(InputStream in, String encoding) throws IOException {
		return org.apache.commons.io.IOUtils.toString(in, encoding);
	}
}
