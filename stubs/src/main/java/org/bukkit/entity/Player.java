// Stands in for the Bukkit API.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final List<String> permissions;
	private final Inventory inventory = new Inventory(36);

	public Player(Server server, String name, List<String> permissions) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		// Only the names listed on join count here, while Bukkit also grants permissions by op
		// status and plugin.yml defaults.
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	public Server getServer() {
		return server;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void updateInventory() {
		// The stand-in has no client to send the inventory to.
	}
}
