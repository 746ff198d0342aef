// Stand-in of the Bukkit server: the console, which prints what it is told.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsoleCommandSender implements CommandSender {
	private final List<String> messages = new CopyOnWriteArrayList<>();

	public String getName() { return "CONSOLE"; }
	public boolean hasPermission(String permission) { return true; }
	public List<String> getMessages() { return messages; }

	public void sendMessage(String message) {
		System.out.println("[CONSOLE] " + message);
		messages.add(message);
	}
}
