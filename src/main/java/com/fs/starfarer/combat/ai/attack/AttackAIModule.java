/*
 * The ship AI's attack side: the target it shoots at, the range it fights at (its guns' reach),
 * and the radius the broadside aimer tests weapon arcs at.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.ai.Evaluation;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

public class AttackAIModule {
	private final Ship ship;
	private final Evaluation eval;
	private Ship target;

	public AttackAIModule(Ship ship, Evaluation eval) {
		this.ship = ship;
		this.eval = eval;
	}

	public Ship getTarget() {
		return target;
	}

	public void setTarget(Ship target) {
		this.target = target;
	}

	/** The distance, centre to centre, the ship wants to fight its target at. */
	public float getRange() {
		float range = eval.getOptimalNonMissileRange();
		if (range <= 0) range = eval.getMaxRange();
		if (range <= 0) range = 500f;
		return range;
	}

	/**
	 * Where the broadside aimer puts its test point: at the target's distance when there is one
	 * in reach, else at the fighting range.
	 */
	public float getBroadsideRadius() {
		if (target != null) {
			float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
			return Math.min(dist, getRange());
		}
		return getRange();
	}
}
