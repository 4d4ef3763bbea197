// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit;

/**
 * Far fewer constants than Bukkit's Material.
 */
public enum Material {
	AIR(0), GRASS(2), BOOKSHELF(47), CROPS(59), ENCHANTMENT_TABLE(116), COAL_BLOCK(173),
	IRON_SWORD(267), WOOD_SWORD(268), STONE_SWORD(272), DIAMOND_SWORD(276), GOLD_SWORD(283),
	LEATHER_CHESTPLATE(299), CHAINMAIL_CHESTPLATE(303), IRON_CHESTPLATE(307), DIAMOND_CHESTPLATE(311),
	GOLD_CHESTPLATE(315), PAPER(339), EXP_BOTTLE(384);

	private final int id;

	private Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
