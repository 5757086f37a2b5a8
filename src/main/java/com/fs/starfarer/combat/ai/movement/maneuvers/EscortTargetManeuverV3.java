/*
 * Keeps a ship at a station beside the ship it escorts (a carrier's fighters, a warship guarding
 * a carrier or a freighter): a point off the escorted ship's flank, on the side the escort picked
 * when it took the job, at a distance that keeps the hulls apart. It matches the escorted ship's
 * speed once there and faces the way it faces; it ends when the escorted ship is gone.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tactics.AttackConfig;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class EscortTargetManeuverV3 implements Maneuver {
	private final Ship ship;
	private final Ship target;
	private final AttackAIModule attackModule;
	private final ShipNavigator navigator;
	private final Maneuver.ManeuverHost host;
	/** Offset of the station from the escorted ship's facing, in degrees. */
	private final float stationAngle;

	public EscortTargetManeuverV3(Ship ship, Ship target, AttackAIModule attackModule, ShipNavigator navigator, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.target = target;
		this.attackModule = attackModule;
		this.navigator = navigator;
		this.host = host;
		this.stationAngle = (Math.random() < 0.5 ? 1f : -1f) * (45f + (float) Math.random() * 90f);
	}

	public Vector2f getStation() {
		Vector2f station = Utils.unitVectorAtAngle(target.getFacing() + stationAngle);
		station.scale(target.getCollisionRadius() + ship.getCollisionRadius() + 100f);
		Vector2f.add(station, target.getLocation(), station);
		return station;
	}

	public void advance(float amount) {
		if (isFinished()) return;
		Vector2f station = getStation();
		float dist = Utils.getDistance(ship.getLocation(), station);
		navigator.setTargetPoint(station);
		if (dist < 300f) {
			// close in: the escorted ship's speed plus enough to close the gap
			float speed = target.getVelocity().length() + dist * 0.5f;
			navigator.setMaxSpeed(Math.min(ship.getMaxSpeed(), speed));
			navigator.setDesiredFacing(target.getFacing());
		} else {
			navigator.setDesiredFacing(Float.MAX_VALUE);
		}
		if (attackModule.getTarget() == null) {
			host.setMaxTargetRange(attackModule.getRange());
		}
	}

	public boolean isFinished() {
		return target == null || !target.isAlive();
	}

	public void reset() {
	}

	public float getRemainingTime() {
		return Maneuver.NO_LIMIT;
	}

	public float getPriority() {
		return 2f;
	}

	public AttackConfig getAttackConfig() {
		return null;
	}

	public Ship getTarget() {
		return target;
	}
}
