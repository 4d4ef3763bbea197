// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.block;

public enum Biome {
	PLAINS, FOREST, FOREST_HILLS, BIRCH_FOREST, BIRCH_FOREST_HILLS, BIRCH_FOREST_MOUNTAINS,
	BIRCH_FOREST_HILLS_MOUNTAINS, ROOFED_FOREST, ROOFED_FOREST_MOUNTAINS
}
