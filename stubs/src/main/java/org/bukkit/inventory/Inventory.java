// Stands in for the Bukkit API.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class Inventory {
	private final Map<Material, Integer> items = new EnumMap<Material, Integer>(Material.class);
	private final int slots;
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);

	public Inventory(int slots) {
		this.slots = slots;
	}

	public boolean containsAtLeast(ItemStack item, int amount) {
		return items.getOrDefault(item.getType(), 0) >= amount;
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < stacks.length; i++) {
			// Every material stacks to 64 here, while Bukkit uses each material's own maximum
			// stack size.
			int room = slots * 64;
			for (Map.Entry<Material, Integer> item : items.entrySet()) {
				room -= item.getKey() == stacks[i].getType() ? item.getValue() : (item.getValue() + 63) / 64 * 64;
			}
			int added = Math.min(room, stacks[i].getAmount());
			items.merge(stacks[i].getType(), added, Integer::sum);
			if (added < stacks[i].getAmount()) {
				left.put(i, new ItemStack(stacks[i].getType(), stacks[i].getAmount() - added));
			}
		}
		return left;
	}

	/**
	 * This returns nothing, whereas Bukkit's removeItem returns what it could not remove.
	 */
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
