// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.potion;

public enum PotionEffectType {
	INVISIBILITY
}
