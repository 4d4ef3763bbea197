// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class EntityTargetLivingEntityEvent extends EntityTargetEvent {
	public EntityTargetLivingEntityEvent(Entity entity, LivingEntity target, TargetReason reason) {
		super(entity, target, reason);
	}

	@Override
	public LivingEntity getTarget() {
		return (LivingEntity) super.getTarget();
	}
}
