// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), GRAY('7'), GREEN('a'), WHITE('f');

	private final char code;

	private ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
