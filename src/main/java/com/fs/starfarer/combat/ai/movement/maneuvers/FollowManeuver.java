/*
 * Keeps a ship on a point that moves with another ship: a wingman on its slot in the formation
 * behind its leader, a command pod on its way to the flagship it transfers to. follow gives the
 * commands straight to the ship: turn to the point and thrust while it is further than the given
 * distance, then match the other ship's speed.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tactics.AttackConfig;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class FollowManeuver implements Maneuver {
	private final Ship ship;
	private final FighterWing wing;

	/** A wingman keeping its slot in its wing's formation. */
	public FollowManeuver(Ship ship, FighterWing wing) {
		this.ship = ship;
		this.wing = wing;
	}

	public static void follow(float amount, Ship ship, Vector2f location, Ship to, float distance) {
		float dist = Utils.getDistance(ship.getLocation(), location);
		float toPoint = Utils.getAngle(ship.getLocation(), location);
		float facing = dist > distance ? toPoint : to.getFacing();
		turnTo(ship, facing);

		Vector2f relVel = Vector2f.sub(ship.getVelocity(), to.getVelocity(), null);
		if (dist > distance) {
			if (Utils.getAngleDiff(ship.getFacing(), toPoint) < 45f) {
				// close at a speed that shrinks with the gap, so the ship does not overshoot
				float closing = relVel.length();
				if (closing < Math.max(50f, dist)) {
					ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
				} else {
					ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
				}
			}
		} else if (relVel.length() > 10f) {
			ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
			if (ship.getVelocity().length() < to.getVelocity().length()) {
				ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
			}
		}
	}

	private static void turnTo(Ship ship, float facing) {
		float diff = Utils.normalizeAngle(facing - ship.getFacing());
		if (diff > 180f) diff -= 360f;
		// stop turning early when the turn rate would carry the nose past the goal
		float w = ship.getAngularVelocity();
		if (Math.abs(diff) < 2f && Math.abs(w) < 5f) return;
		if (Math.signum(w) == Math.signum(diff) && w * w / (2f * ship.getEngineController().getTurnDeceleration()) > Math.abs(diff)) {
			ship.giveCommand(new Ship.ShipCommand(diff > 0 ? Ship.ShipCommandType.TURN_RIGHT : Ship.ShipCommandType.TURN_LEFT, null));
		} else {
			ship.giveCommand(new Ship.ShipCommand(diff > 0 ? Ship.ShipCommandType.TURN_LEFT : Ship.ShipCommandType.TURN_RIGHT, null));
		}
	}

	public void advance(float amount) {
		Ship leader = wing.getLeader();
		if (leader == null || leader == ship) return;
		follow(amount, ship, wing.getDesiredLocationFor(ship, false), leader, 10f);
	}

	public boolean isFinished() {
		return wing.getLeader() == null || wing.getLeader() == ship || !wing.getMembers().contains(ship);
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
}
