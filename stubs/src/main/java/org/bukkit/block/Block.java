// Stands in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.Inventory;

public class Block {
	private final Server server;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;
	String[] lines = { "", "", "", "" };
	final Inventory inventory = new Inventory(27);

	public Block(Server server, int x, int y, int z) {
		this.server = server;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public BlockState getState() {
		if (type == Material.CHEST) {
			return new Chest(this);
		}
		// Even air gives a Sign here, while in Bukkit only sign blocks do.
		return new Sign(this);
	}

	public Block getRelative(BlockFace face) {
		return server.getBlockAt(x, y + face.modY, z);
	}
}
