/*
 * A fighter's or bomber's pass at a target: straight in at full speed with the nose on the
 * target, on past it for a moment, then done so that the wing can turn for the next pass.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tactics.AttackConfig;
import com.fs.starfarer.prototype.Utils;

public class AttackRunManeuver implements Maneuver {
	private final Ship ship;
	private final Ship target;
	private final Maneuver.ManeuverHost host;
	/** Set once the ship has come within its pass distance of the target. */
	private boolean passed = false;
	private float sincePass = 0f;
	private float passHeading;

	public AttackRunManeuver(Ship ship, Ship target, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.target = target;
		this.host = host;
	}

	public void advance(float amount) {
		if (isFinished()) return;
		ShipNavigator nav = host.getFlockingAI();
		nav.setTarget(target);
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
		if (!passed) {
			nav.setTargetPoint(target.getLocation());
			nav.setDesiredFacing(Utils.getAngle(ship.getLocation(), target.getLocation()));
			if (dist < target.getCollisionRadius() + ship.getCollisionRadius() + 150f) {
				passed = true;
				passHeading = Utils.getAngle(ship.getLocation(), target.getLocation());
			}
		} else {
			sincePass += amount;
			nav.setDesiredHeading(passHeading);
			nav.setDesiredFacing(Float.MAX_VALUE);
		}
	}

	public boolean isFinished() {
		if (target == null || !target.isAlive() || target.isHulk()) return true;
		return passed && sincePass > 1.5f;
	}

	public void reset() {
		passed = false;
		sincePass = 0f;
	}

	public float getRemainingTime() {
		if (passed) return Math.max(0f, 1.5f - sincePass);
		return Utils.getDistance(ship.getLocation(), target.getLocation()) / Math.max(10f, ship.getMaxSpeed()) + 1.5f;
	}

	public float getPriority() {
		return 1f;
	}

	public AttackConfig getAttackConfig() {
		return new AttackConfig(target, 0f);
	}
}
