// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit;

/** Particle kinds shown through Player.Spigot.playEffect. */
public enum Effect {
	FLYING_GLYPH, CLOUD, TILE_DUST, FIREWORKS_SPARK, FLAME, PORTAL
}
