// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.event.entity;

import java.util.Map;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity damagee, Map<DamageModifier, Double> modifiers) {
		super(damagee, modifiers);
		this.damager = damager;
	}

	public Entity getDamager() {
		return damager;
	}
}
