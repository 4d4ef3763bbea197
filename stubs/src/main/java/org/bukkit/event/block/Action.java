// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
