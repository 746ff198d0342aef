/*
 * Class loader that loads item modules from jar files, or from loose class files, in one base
 * directory. loadJar adds a jar to the search path, loads every class in it into the public
 * classes map and returns the module's main class. findClassFile reads a loose class file's bytes,
 * defines it and also defines its nested classes. Both paths share the classes map.
 */
package nezu.item.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import nezu.item.ItemModule;

import org.bukkit.craftbukkit.libs.org.apache.commons.io.IOUtils;
import org.bukkit.util.StringUtil;

public class ItemModuleLoader extends URLClassLoader {

	public ConcurrentHashMap<String, Class<?>> classes = new ConcurrentHashMap<>();

	private String pathtobin;

	public ItemModuleLoader(String pathtobin, ClassLoader classLoader) {
		// Starts with no URLs; jars are added one by one by loadJar, and lookups go to the given
		// parent loader first.
		super(new URL[0], classLoader);
		// A separator is appended once here, so the paths built below are just this base plus a
		// name.
		this.pathtobin = pathtobin + File.separator;
	}

	public Class<? extends ItemModule> loadJar(String s) throws ClassNotFoundException, IOException {
		return loadJar(new File(pathtobin + s + ".jar"));
	}

	public Class<? extends ItemModule> loadJar(File f) throws IOException, ClassNotFoundException {
		if (!f.toString().toLowerCase().endsWith(".jar"))
			throw new IllegalArgumentException("it is must be jar file");
		if (!f.exists())
			throw new IllegalArgumentException("file must be exists");
		// The jar must be on the search path before loadClass is called, or none of its classes
		// could be found.
		addURL(f.toURI().toURL());
		String main = null;
		try (JarFile jar = new JarFile(f)) {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String className = entry.getName();
				if (!className.toLowerCase().endsWith(".class"))
					continue;
				// Turns an entry path such as a/b/C.class into the binary name a.b.C.
				className = className.replace(".class", "").replace("/", ".");
				Class<?> loaded = loadClass(className);
				// a direct subclass of ItemModule is taken as the module's main class
				if (!loaded.isInterface() && loaded.getSuperclass().equals(ItemModule.class)) {
					main = className;
				}
				// Every class in the jar is cached, not just the main class.
				classes.put(className, loaded);
			}
			// main.txt is read only when no direct ItemModule subclass was found; if several were
			// found, the last entry in iteration order is kept.
			main = main == null ? getMainClass(jar) : main;
			Class<?> c = classes.get(main);
			if (c == null) {
				throw new ClassNotFoundException("cannot found main class: " + main);
			}
			return c.asSubclass(ItemModule.class);
		}
	}

	/**
	 * Class files are looked up flat in pathtobin by the class name as given, with .class
	 * appended.
	 */
	public Class<?> findClassFile(String className) throws ClassNotFoundException {
		try {
			byte[] bytes = fetchClassFromFS(pathtobin + className + ".class");
			Class<?> clazz = defineClass(className, bytes, 0, bytes.length);
			classes.put(className, clazz);
			// also define the nested classes (Outer$Inner) stored next to it, each once: a deeper one
			// (Outer$Inner$Deep) may already have been defined by the recursion
			for (String file : new File(pathtobin).list()) {
				if (StringUtil.startsWithIgnoreCase(file, className + "$") && findLoadedClass(file.replace(".class", "")) == null) {
					findClassFile(file.replace(".class", ""));
				}
			}
			return clazz;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// On a read failure, the lookup falls back to the jars added to this loader's search path.
		return super.findClass(className);
	}

	private byte[] fetchClassFromFS(String path) throws FileNotFoundException, IOException {
		InputStream is = new FileInputStream(new File(path));

		long length = new File(path).length();

		// The array is sized from the file length, so the loop below must fill it completely.
		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		// read can return fewer bytes than asked, so it is repeated until the array is full or the
		// stream ends (-1).
		while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// Ending before the array is full means the file shrank or was cut short, and this is
		// reported as an IOException.
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file " + path);
		}

		is.close();
		return bytes;
	}

	public void unload(String className) {
		// Removes only the map entry; classes already defined by this loader are unaffected.
		classes.remove(className);
	}

	private String getMainClass(JarFile file) throws IOException {
		JarEntry entry = file.getJarEntry("main.txt");
		// The whole text of main.txt, decoded as UTF-8, is used as the class name.
		return IOUtils.toString(file.getInputStream(entry), "UTF-8");
	}

}
