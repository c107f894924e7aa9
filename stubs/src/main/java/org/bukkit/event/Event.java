// Stands in for the Bukkit API.
package org.bukkit.event;

import org.bukkit.entity.Player;

public class Event {
	private final Player player;
	/**
	 * Any event can be cancelled here, unlike Bukkit.
	 */
	private boolean cancelled;

	public Event(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
