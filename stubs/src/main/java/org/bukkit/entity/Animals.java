// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.entity;

public interface Animals extends Creature {
	void setBreed(boolean breed);

	boolean canBreed();
}
