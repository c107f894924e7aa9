// Stands in for the Bukkit API.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class SignChangeEvent extends Event {
	private final String[] lines;

	/**
	 * This takes no block, unlike Bukkit's constructor.
	 */
	public SignChangeEvent(Player player, String[] lines) {
		super(player);
		this.lines = lines;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
