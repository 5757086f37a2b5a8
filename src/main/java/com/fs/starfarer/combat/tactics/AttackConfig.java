/*
 * How a maneuver means to attack: the ship it goes after and the range it fights at. A maneuver
 * that ends leaves it on its ship's flags (MANEUVER_TARGET) for a moment.
 */
package com.fs.starfarer.combat.tactics;

import com.fs.starfarer.combat.entities.Ship;

public class AttackConfig {
	private final Ship target;
	private final float range;

	public AttackConfig(Ship target, float range) {
		this.target = target;
		this.range = range;
	}

	public Ship getTarget() {
		return target;
	}

	public float getRange() {
		return range;
	}
}
