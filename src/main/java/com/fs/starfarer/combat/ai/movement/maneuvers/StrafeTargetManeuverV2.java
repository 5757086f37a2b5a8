/*
 * Fights a target at the ship's weapon range: closes in when too far, backs off when too near or
 * when its flux runs high, and otherwise circles the target, switching direction now and then.
 * Meanwhile it turns the ship so that its best weapons (BroadsideAimer) bear on the target and,
 * when its armour is worn, its strongest armour (ArmorAnalyzer) faces it.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.ArmorAnalyzer;
import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tactics.AttackConfig;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class StrafeTargetManeuverV2 implements Maneuver {
	private final Ship ship;
	private final Ship target;
	private final Maneuver.ManeuverHost host;
	private final BroadsideAimer aimer;
	private final ArmorAnalyzer armor;
	private float circleDir = Math.random() < 0.5 ? 1f : -1f;
	private float sinceSwitch = 0f;
	private float switchAfter = 4f + (float) Math.random() * 6f;

	public StrafeTargetManeuverV2(Ship ship, Ship target, Maneuver.ManeuverHost host, BroadsideAimer aimer, ArmorAnalyzer armor) {
		this.ship = ship;
		this.target = target;
		this.host = host;
		this.aimer = aimer;
		this.armor = armor;
	}

	/** The centre-to-centre distance to hold. */
	private float getDesiredRange() {
		float range = host.getAttackAI().getRange() * 0.85f + target.getCollisionRadius() * 0.5f;
		if (ship.getFluxLevel() > host.getConfig().backOffFluxLevel) {
			range += 500f;
		}
		return Math.max(range, ship.getCollisionRadius() + target.getCollisionRadius() + 50f);
	}

	public void advance(float amount) {
		if (isFinished()) return;
		ShipNavigator nav = host.getFlockingAI();
		nav.setTarget(target);

		sinceSwitch += amount;
		if (sinceSwitch > switchAfter) {
			sinceSwitch = 0f;
			switchAfter = 4f + (float) Math.random() * 6f;
			circleDir = -circleDir;
		}

		float range = getDesiredRange();
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
		float fromTarget = Utils.getAngle(target.getLocation(), ship.getLocation());
		// a point on the ring at the wanted range, a little further round in the circling direction
		Vector2f dest = Utils.unitVectorAtAngle(fromTarget + circleDir * 20f);
		dest.scale(range);
		Vector2f.add(dest, target.getLocation(), dest);
		nav.setTargetPoint(dest);
		float off = Math.abs(dist - range);
		if (off < 200f) {
			nav.setMaxSpeed(ship.getMaxSpeed() * Math.max(0.3f, off / 200f));
		}

		nav.setDesiredFacing(getFacing(ship, target, host, aimer, armor));
	}

	/**
	 * The facing that brings the ship's best weapons to bear on the target and, when the ship's
	 * armour has worn through somewhere, turns its strongest armour towards it.
	 */
	public static float getFacing(Ship ship, Ship target, Maneuver.ManeuverHost host, BroadsideAimer aimer, ArmorAnalyzer armor) {
		float toTarget = Utils.getAngle(ship.getLocation(), target.getLocation());
		aimer.aimAt(ship, target, host);
		float offset = 0f;
		if (!aimer.isAligned()) {
			offset = aimer.isTurnLeft() ? -aimer.getAngleMagnitude() : aimer.getAngleMagnitude();
		}
		float facing = toTarget - offset;
		if (armor != null) {
			float best = armor.findBestArmorAngle(toTarget, 60f);
			if (best != 0f) {
				float shift = Utils.normalizeAngle(toTarget - best);
				if (shift > 180f) shift -= 360f;
				facing += shift;
			}
		}
		return Utils.normalizeAngle(facing);
	}

	public boolean isFinished() {
		return target == null || !target.isAlive() || target.isHulk();
	}

	public void reset() {
		sinceSwitch = 0f;
	}

	public float getRemainingTime() {
		return Maneuver.NO_LIMIT;
	}

	public float getPriority() {
		return 1f;
	}

	public AttackConfig getAttackConfig() {
		return new AttackConfig(target, getDesiredRange());
	}

	public Ship getTarget() {
		return target;
	}
}
