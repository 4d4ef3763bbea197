// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.entity;

public interface Creature extends LivingEntity {
	void setTarget(LivingEntity target);

	LivingEntity getTarget();
}
