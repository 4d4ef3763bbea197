// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.event;

/** Handlers run in this order, LOWEST first. */
public enum EventPriority {
	LOWEST, NORMAL, HIGHEST
}
