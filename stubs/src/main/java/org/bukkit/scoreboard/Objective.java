// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
	private String displayName;
	private DisplaySlot slot;
	final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

	Objective(String name) {
		this.displayName = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public DisplaySlot getDisplaySlot() {
		return slot;
	}

	/**
	 * Unlike Bukkit, other objectives keep this slot too, so Scoreboard.getObjective(slot) returns
	 * the first registered.
	 */
	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public Score getScore(OfflinePlayer entry) {
		return new Score(this, entry.getName());
	}

	/** Entry names with their scores. */
	public Map<String, Integer> getScores() {
		return new LinkedHashMap<String, Integer>(scores);
	}
}
