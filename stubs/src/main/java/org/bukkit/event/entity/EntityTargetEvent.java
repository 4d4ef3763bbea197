// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityTargetEvent extends Event implements Cancellable {
	public enum TargetReason {
		CLOSEST_PLAYER, TARGET_ATTACKED_ENTITY
	}

	private final Entity entity;
	/**
	 * Fixed here; Bukkit's event also has setTarget to change it.
	 */
	private final Entity target;
	private final TargetReason reason;
	private boolean cancelled;

	public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) {
		this.entity = entity;
		this.target = target;
		this.reason = reason;
	}

	public Entity getEntity() {
		return entity;
	}

	public Entity getTarget() {
		return target;
	}

	public TargetReason getReason() {
		return reason;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
