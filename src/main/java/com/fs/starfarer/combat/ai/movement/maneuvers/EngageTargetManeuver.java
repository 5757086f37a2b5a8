/*
 * Closes with a target: heads straight for it, nose on, until it is within the ship's fighting
 * range; then it is done and the ship's AI goes on to strafe it.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tactics.AttackConfig;
import com.fs.starfarer.prototype.Utils;

public class EngageTargetManeuver implements Maneuver {
	private final Ship ship;
	private final Ship target;
	private final Maneuver.ManeuverHost host;

	public EngageTargetManeuver(Ship ship, Ship target, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.target = target;
		this.host = host;
	}

	public void advance(float amount) {
		if (isFinished()) return;
		ShipNavigator nav = host.getFlockingAI();
		nav.setTarget(target);
		nav.setTargetPoint(target.getLocation());
		nav.setDesiredFacing(Float.MAX_VALUE);
	}

	public boolean isFinished() {
		if (target == null || !target.isAlive() || target.isHulk()) return true;
		return Utils.getDistance(ship.getLocation(), target.getLocation()) < host.getAttackAI().getRange() + target.getCollisionRadius();
	}

	public void reset() {
	}

	public float getRemainingTime() {
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation()) - host.getAttackAI().getRange();
		return Math.max(0f, dist) / Math.max(10f, ship.getMaxSpeed());
	}

	public float getPriority() {
		return 1f;
	}

	public AttackConfig getAttackConfig() {
		return new AttackConfig(target, host.getAttackAI().getRange());
	}
}
