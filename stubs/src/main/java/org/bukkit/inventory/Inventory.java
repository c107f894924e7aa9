// Stands in for the Bukkit API.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

public class Inventory {
	private final Map<Material, Integer> items = new EnumMap<Material, Integer>(Material.class);
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);

	public boolean containsAtLeast(ItemStack item, int amount) {
		return items.getOrDefault(item.getType(), 0) >= amount;
	}

	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			items.merge(stack.getType(), stack.getAmount(), Integer::sum);
		}
	}

	public void removeItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			int left = items.getOrDefault(stack.getType(), 0) - stack.getAmount();
			if (left > 0) {
				items.put(stack.getType(), left);
			} else {
				items.remove(stack.getType());
			}
		}
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack itemInHand) {
		this.itemInHand = itemInHand;
	}

	public String toString() {
		return items.toString();
	}
}
