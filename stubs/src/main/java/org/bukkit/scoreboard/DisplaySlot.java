// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}
