// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		this.type = type;
	}

	public PotionEffectType getType() {
		return type;
	}
}
