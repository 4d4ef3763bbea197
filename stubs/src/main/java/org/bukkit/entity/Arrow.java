// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.entity;

public interface Arrow extends Entity {
	/** The living entity that shot this arrow. */
	LivingEntity getShooter();

	void setShooter(LivingEntity shooter);
}
