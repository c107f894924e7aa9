// Stands in for the Bukkit API.
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines;

	Sign(Block block) {
		super(block);
		lines = block.lines.clone();
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	/**
	 * This writes back regardless of force, unlike Bukkit.
	 */
	public void update(boolean force) {
		block.lines = lines.clone();
	}
}
