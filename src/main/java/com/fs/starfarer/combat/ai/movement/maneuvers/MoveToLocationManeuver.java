/*
 * Takes a ship to a point: heads there at full speed, slows as it comes within its braking
 * distance and counts as done once it is there.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tactics.AttackConfig;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class MoveToLocationManeuver implements Maneuver {
	private final Ship ship;
	private final Vector2f destination;
	private final Maneuver.ManeuverHost host;
	private boolean finished = false;

	public MoveToLocationManeuver(Ship ship, Vector2f destination, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.destination = new Vector2f(destination);
		this.host = host;
	}

	public void advance(float amount) {
		ShipNavigator nav = host.getFlockingAI();
		float dist = Utils.getDistance(ship.getLocation(), destination);
		float arrived = ship.getCollisionRadius() * 0.5f + 50f;
		if (dist < arrived) {
			finished = true;
			nav.setMaxSpeed(0f);
			nav.setDesiredFacing(Float.MAX_VALUE);
			return;
		}
		nav.setTargetPoint(destination);
		nav.setDesiredFacing(Float.MAX_VALUE);
		// slow down over the last stretch so the ship stops at the point instead of overshooting it
		float brake = 300f + ship.getCollisionRadius();
		if (dist < brake) {
			nav.setMaxSpeed(ship.getMaxSpeed() * Math.max(0.1f, dist / brake));
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		finished = false;
	}

	public float getRemainingTime() {
		return Utils.getDistance(ship.getLocation(), destination) / Math.max(10f, ship.getMaxSpeed());
	}

	public float getPriority() {
		return 1f;
	}

	public AttackConfig getAttackConfig() {
		return null;
	}

	public Vector2f getDestination() {
		return destination;
	}
}
