// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.event.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Damage as a value per modifier; the final damage is their sum. */
public class EntityDamageEvent extends Event implements Cancellable {
	public enum DamageModifier {
		BASE, HARD_HAT, BLOCKING, ARMOR, RESISTANCE, MAGIC, ABSORPTION
	}

	private final Entity entity;
	private final Map<DamageModifier, Double> modifiers;
	private boolean cancelled;

	public EntityDamageEvent(Entity entity, Map<DamageModifier, Double> modifiers) {
		this.entity = entity;
		this.modifiers = new EnumMap<DamageModifier, Double>(modifiers);
	}

	public Entity getEntity() {
		return entity;
	}

	public double getDamage(DamageModifier modifier) {
		Double d = modifiers.get(modifier);
		return d == null ? 0 : d;
	}

	/** Throws for a modifier this event does not have. */
	public void setDamage(DamageModifier modifier, double damage) {
		if (!modifiers.containsKey(modifier))
			throw new UnsupportedOperationException(modifier + " is not applicable to " + entity.getType());
		modifiers.put(modifier, damage);
	}

	public double getFinalDamage() {
		double sum = 0;
		for (double d : modifiers.values())
			sum += d;
		return sum;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
