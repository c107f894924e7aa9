// Stands in for the Bukkit API.
package org.bukkit.block;

public class BlockState {
	final Block block;

	BlockState(Block block) {
		this.block = block;
	}

	public void update() {
		update(false);
	}

	public void update(boolean force) {
		// A chest's items are live: only a sign's lines are written back.
	}
}
