// Stands in for a Bukkit server: its players, its world of blocks at x y z and its plug-in manager.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + " " + y + " " + z;
		if (!blocks.containsKey(key)) {
			blocks.put(key, new Block(this, x, y, z));
		}
		return blocks.get(key);
	}
}
