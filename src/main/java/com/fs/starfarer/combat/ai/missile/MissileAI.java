/*
 * Steers a guided missile: picks the enemy ship nearest the point it was fired at (or keeps the
 * target it was given), leads it by its velocity over the time the missile needs to get there,
 * turns towards that point and keeps its engine burning. Within the zero-offset range it aims at
 * the target's centre instead, so a splitting missile comes in straight. A speed override stands
 * in for the missile's own speed in the lead when what arrives is faster (a MIRV's warheads).
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class MissileAI implements AI, GuidedMissileAI, MissileAIPlugin {
	private final Missile missile;
	/** Where the missile was aimed when fired; the target is looked for near it. */
	private final Vector2f aimPoint;
	private final boolean targetFighters;
	private CombatEntityAPI target;
	private float zeroOffsetRange = 0f;
	private float projSpeedOverride = 0f;

	public MissileAI(Missile missile, Vector2f aimPoint, boolean targetFighters) {
		this.missile = missile;
		this.aimPoint = aimPoint == null ? null : new Vector2f(aimPoint);
		this.targetFighters = targetFighters;
	}

	public void setZeroOffsetRange(float zeroOffsetRange) {
		this.zeroOffsetRange = zeroOffsetRange;
	}

	public void setProjSpeedOverride(float projSpeedOverride) {
		this.projSpeedOverride = projSpeedOverride;
	}

	public CombatEntityAPI getTarget() {
		return target;
	}

	public void setTarget(CombatEntityAPI target) {
		this.target = target;
	}

	private boolean isValid(CombatEntityAPI entity) {
		if (!(entity instanceof Ship)) return entity != null;
		Ship ship = (Ship) entity;
		return ship.isAlive() && !ship.isHulk();
	}

	/** The living enemy ship nearest the aim point (or the missile), fighters only if allowed. */
	private Ship findTarget() {
		Vector2f from = aimPoint != null ? aimPoint : missile.getLocation();
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship ship : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (ship.getOwner() == missile.getOwner() || ship.isHulk() || !ship.isAlive()) continue;
			if (ship.getOwner() != 0 && ship.getOwner() != 1) continue;
			if (ship.isFighter() && !targetFighters) continue;
			float dist = Utils.getDistance(from, ship.getLocation());
			if (dist < bestDist) {
				bestDist = dist;
				best = ship;
			}
		}
		return best;
	}

	public void advance(float amount) {
		if (missile.isFizzling()) return;
		if (!isValid(target)) {
			target = findTarget();
		}
		if (target == null) {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
			return;
		}

		Vector2f targetLoc = target.getLocation();
		float dist = Utils.getDistance(missile.getLocation(), targetLoc);
		Vector2f aim = new Vector2f(targetLoc);
		float radius = target instanceof Ship ? ((Ship) target).getCollisionRadius() : 0f;
		if (dist > zeroOffsetRange + radius && target instanceof Ship) {
			// lead the target by its velocity relative to the missile over the flight time
			float speed = Math.max(missile.getMaxSpeed(), projSpeedOverride);
			float time = dist / Math.max(1f, speed);
			Ship ship = (Ship) target;
			aim.x += (ship.getVelocity().x - missile.getVelocity().x * 0.5f) * time * 0.5f;
			aim.y += (ship.getVelocity().y - missile.getVelocity().y * 0.5f) * time * 0.5f;
		}

		float wanted = Utils.getAngle(missile.getLocation(), aim);
		float diff = Utils.normalizeAngle(wanted - missile.getFacing());
		if (diff > 180f) diff -= 360f;
		float w = missile.getAngularVelocity();
		// turn toward the aim point, braking the turn when it would overshoot
		if (Math.signum(w) == Math.signum(diff) && w * w / (2f * missile.getMaxTurnAcceleration()) > Math.abs(diff)) {
			missile.giveCommand(new Ship.ShipCommand(diff > 0 ? Ship.ShipCommandType.TURN_RIGHT : Ship.ShipCommandType.TURN_LEFT, null));
		} else if (Math.abs(diff) > 1f) {
			missile.giveCommand(new Ship.ShipCommand(diff > 0 ? Ship.ShipCommandType.TURN_LEFT : Ship.ShipCommandType.TURN_RIGHT, null));
		}
		if (Math.abs(diff) < 90f) {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
		} else {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
		}
	}

	public void render() {
	}
}
