// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit;

/** A name, as the scoreboards use it for their entries. */
public class OfflinePlayer {
	private final String name;

	public OfflinePlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
