/*
 * A ship system that is spent in one use: it charges up (the spec's in-time), acts, and cools
 * down; each use costs the spec's flux. Its AI fires it against a target in range.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public abstract class ChargeableSystem extends ShipSystem {

	public ChargeableSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}

	public float getFluxPerUse() {
		return spec.getFluxCost();
	}

	public float getChargeUpDur() {
		return spec.getIn();
	}

	/** The system specs have no limit on uses, so the system never runs out. */
	public boolean isOutOfAmmo() {
		return false;
	}
}
