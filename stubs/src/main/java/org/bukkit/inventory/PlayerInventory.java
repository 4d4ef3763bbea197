// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.inventory;

/** 36 slots, the first one held, plus the chestplate slot. */
public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];
	private ItemStack chestplate;

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	/** Puts the stack in the first empty slot; it is lost when there is none. */
	public void addItem(ItemStack stack) {
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] == null) {
				contents[i] = stack;
				return;
			}
		}
	}

	public ItemStack getItemInHand() {
		return contents[0];
	}

	public void setItemInHand(ItemStack stack) {
		contents[0] = stack;
	}

	public ItemStack getChestplate() {
		return chestplate;
	}

	public void setChestplate(ItemStack stack) {
		chestplate = stack;
	}
}
