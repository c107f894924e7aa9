// Stands in for the Bukkit API.
package org.bukkit.command;

import org.bukkit.ChatColor;
import org.bukkit.Server;

/**
 * A class that prints color-stripped text to standard output in this stub, unlike Bukkit, where
 * ConsoleCommandSender is an interface the server implements.
 */
public class ConsoleCommandSender implements CommandSender {
	private final Server server;

	public ConsoleCommandSender(Server server) {
		this.server = server;
	}

	public void sendMessage(String message) {
		System.out.println(ChatColor.stripColor(message));
	}

	public Server getServer() {
		return server;
	}
}
