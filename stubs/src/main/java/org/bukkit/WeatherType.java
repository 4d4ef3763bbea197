// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit;

public enum WeatherType {
	DOWNFALL
}
