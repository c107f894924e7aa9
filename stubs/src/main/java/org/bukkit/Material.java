// Stands in for the Bukkit API.
package org.bukkit;

public enum Material {
	AIR, CHEST, SIGN, SIGN_POST, WALL_SIGN, DIAMOND, STONE, BREAD;

	public static Material matchMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equalsIgnoreCase(name)) {
				return material;
			}
		}
		return null;
	}
}
