// Stand-in for the Bukkit API (stubs/): only what SurvivalMore calls.
package org.bukkit.event.entity;

import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.Event;

public class ExpBottleEvent extends Event {
	private final ThrownExpBottle bottle;
	private int exp;

	public ExpBottleEvent(ThrownExpBottle bottle, int exp) {
		this.bottle = bottle;
		this.exp = exp;
	}

	public ThrownExpBottle getEntity() {
		return bottle;
	}

	public int getExperience() {
		return exp;
	}

	public void setExperience(int exp) {
		this.exp = exp;
	}
}
