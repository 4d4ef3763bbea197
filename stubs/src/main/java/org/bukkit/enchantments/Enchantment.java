// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.enchantments;

public enum Enchantment {
	LOOT_BONUS_MOBS
}
