// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Scoreboard {
	private final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();

	/**
	 * Here criteria is ignored and a name in use is replaced; Bukkit throws
	 * IllegalArgumentException.
	 */
	public Objective registerNewObjective(String name, String criteria) {
		Objective o = new Objective(name);
		objectives.put(name, o);
		return o;
	}

	public Objective getObjective(String name) {
		return objectives.get(name);
	}

	public Objective getObjective(DisplaySlot slot) {
		for (Objective o : objectives.values()) {
			if (o.getDisplaySlot() == slot)
				return o;
		}
		return null;
	}

	/** Removes the entry from every objective. */
	public void resetScores(OfflinePlayer entry) {
		for (Objective o : objectives.values())
			o.scores.remove(entry.getName());
	}
}
