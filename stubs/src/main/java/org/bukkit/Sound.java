// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit;

public enum Sound {
	BLAZE_BREATH, ENDERDRAGON_DEATH, ENDERMAN_SCREAM, EXPLODE, WITHER_DEATH
}
