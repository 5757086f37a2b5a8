/*
 * A ship system that is switched on and stays on for its active time, then cools down; its AI
 * switches it on when the ship is about to close with another.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public abstract class ToggleSystem extends ShipSystem {

	public ToggleSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}

	/** The system specs have no limit on uses, so the system never runs out. */
	public boolean isOutOfAmmo() {
		return false;
	}
}
