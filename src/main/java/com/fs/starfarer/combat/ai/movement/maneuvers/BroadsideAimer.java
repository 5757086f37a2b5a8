/*
 * Picks the direction, relative to the ship's facing, where a point at the given radius would be
 * covered by the most weapon value. aimAtArc stores the ship and target, asks
 * chooseBroadsideOffset for that offset, and turns it into the aligned, turnLeft and turnRight
 * flags that callers read afterwards. chooseBroadsideOffset samples directions around the ship and
 * scores each one with scoreWeaponsAt. That method reads the target field, so aimAtArc must set
 * ship and target before any scoring runs.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class BroadsideAimer {

	public static class Candidate {
		public Ship ship;
		public float value;
	}
	
	private boolean aligned = false;
	private boolean turnRight = false;
	private boolean turnLeft = false;
	
	private float sideTimeLeft = 0f;
	private float sideTimeRight = 0f; 
	
	private float alignTimer = 0f;
	
	private Ship ship;
	private Ship target;
	
	/**
	 * Offset of the chosen direction from the ship's facing, kept between -180 and 180 after
	 * aimAtArc converts it.
	 */
	private float relativeAngle = 0f;
	
	public BroadsideAimer() {
	}
	
	public void aimAt(Ship ship, Ship target, Maneuver.ManeuverHost host) {
		aimAtArc(ship, target, host.getAttackAI().getBroadsideRadius());
	}
	public void aimAtArc(Ship ship, Ship target, float radius) {
		this.ship = ship;
		this.target = target;
		
		// With no target, the flags and relativeAngle keep the values from the previous call.
		if (target == null) return;
		relativeAngle = chooseBroadsideOffset(1f, radius);
		
		// Maps 0..360 onto signed degrees so the sign picks the turn flag, e.g. 300 becomes -60.
		if (relativeAngle > 180f) {
			relativeAngle = -1f * (360f - relativeAngle);
		}
		
		// Within 15 degrees either way counts as aligned and clears both turn flags, e.g. -12 is
		// aligned and 40 sets turnRight.
		aligned = Math.abs(relativeAngle) <= 15f;
		turnRight = relativeAngle > 15f;
		turnLeft = relativeAngle < -15f;
		
		if (aligned) {
			turnLeft = false;
			turnRight = false;
		}
	}

	public boolean isAligned() {
		return aligned;
	}

	public boolean isTurnRight() {
		return turnRight;
	}

	public boolean isTurnLeft() {
		return turnLeft;
	}
	
	public float getAngleMagnitude() {
		return Math.abs(relativeAngle);
	}
	
	/**
	 * Returns the offset from facing, from 0 to 360, of the best-scoring unblocked sample
	 * direction, or 0 when nothing scores; range widens each weapon's arc and reach inside
	 * scoreWeaponsAt.
	 */
	public float chooseBroadsideOffset(float range, float radius) {
		float offsetRadius = radius;

		// A coin flip picks the tie-break side unless a preference flag is already set; otherwise
		// the flip is stored as a flag lasting 30 to 60, so later calls keep the same side while
		// it lasts.
		boolean preferLeft = (float) Math.random() > 0.5f;
		
		if (ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.PREFER_LEFT_BROADSIDE)) {
			preferLeft = true;
		} else if (ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.PREFER_RIGHT_BROADSIDE)) {
			preferLeft = false;
		} else {
			float duration = 30 + 30f * (float) Math.random();
			if (preferLeft) {
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.PREFER_LEFT_BROADSIDE, duration);
			} else {
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.PREFER_RIGHT_BROADSIDE, duration);
			}
		}

		float bestLeftScore = 0;
		float bestLeftAngle = ship.getFacing();
		float bestLeftDelta = Float.MAX_VALUE;
		float bestRightScore = 0;
		float bestRightAngle = ship.getFacing();
		float bestRightDelta = Float.MAX_VALUE;
		// sample directions around the ship in 10 degree steps and score the weapons that could reach a point there
		for (float angle = ship.getFacing(); angle < ship.getFacing() + 360f; angle += 10f) {
			float absAngle = Utils.normalizeAngle(angle);
			float relAngle = Utils.normalizeAngle(angle - ship.getFacing());
			// Offsets below 180 go to the left bucket and the rest to the right.
			boolean side = relAngle < 180f;
			// Without a front shield, offsets between 100 and 260, behind the ship, are skipped.
			boolean blocked = relAngle > 100f && relAngle < 260f;
			
			if (ship.getShield() != null && ship.getShield().isFront()
					) {
				// A front shield narrows the allowed cone to its arc minus 20, e.g. an arc of 120
				// leaves only offsets within 50 degrees of facing.
				float max = Math.max(0f, ship.getShield().getArc() - 20f);
				blocked = relAngle > max/2f && relAngle < 360f - max/2f;
			}

			if (relAngle == 0) blocked = false; 

			if (!blocked) {
				Vector2f point = Utils.unitVectorAtAngle(absAngle);
				point.scale(offsetRadius);
				Vector2f.add(point, ship.getLocation(), point);
				
				float value = scoreWeaponsAt(point, range);
				
				if (side) {
					// Equal scores keep the direction closer to the facing, so the smallest turn
					// wins ties within a side.
					if (value >= bestLeftScore) {
						float delta = Utils.getAngleDiff(absAngle, ship.getFacing());
						if (value > bestLeftScore || delta < bestLeftDelta) {
							bestLeftAngle = absAngle;
							bestLeftScore = value;
							bestLeftDelta = delta;
						}
					}
				} else {
					if (value >= bestRightScore) {
						float delta = Utils.getAngleDiff(absAngle, ship.getFacing());
						if (value > bestRightScore || delta < bestRightDelta) {
							bestRightAngle = absAngle;
							bestRightScore = value;
							bestRightDelta = delta;
						}
					}
				}
			}
		}
		
		// When no sample scores anything, the ship keeps its facing (offset 0).
		if (bestLeftScore <= 0 && bestRightScore <= 0) return 0f;
		if (bestLeftScore > bestRightScore) {
			return Utils.normalizeAngle(bestLeftAngle - ship.getFacing());
		} else if (bestLeftScore < bestRightScore) {
			return Utils.normalizeAngle(bestRightAngle - ship.getFacing());
		} else {
			// Equal nonzero totals on both sides are settled by preferLeft.
			if (preferLeft && bestLeftScore > 0) {
				return Utils.normalizeAngle(bestLeftAngle - ship.getFacing());
			} else if (!preferLeft && bestRightScore > 0) {
				return Utils.normalizeAngle(bestRightAngle - ship.getFacing());
			}
		}
		
		return 0f;
	}
	
	/**
	 * Sums a weight for every usable weapon in groups 0 to 4 whose arc and range could reach
	 * point; the flux and shield bonuses depend on the target field set by aimAtArc.
	 */
	private float scoreWeaponsAt(Vector2f point, float range) {
		float score = 0f;
		
		boolean flux = false;
		if (target != null) {
			// The target counts as vulnerable when it is overloaded or venting and either more
			// than 3 of overload time or more than 4 of vent time remains.
			if (target.getFluxTracker().isOverloadedOrVenting() && (
					target.getFluxTracker().getOverloadTimeRemaining() > 3f || 
					target.getFluxTracker().getTimeToVent() > 4f)) {
				flux = true;
			}
		}
		
		boolean noShields = target != null && target.getShield() == null && target.getPhaseCloak() == null;
		for (int i = 0; i < 5; i++) {
			WeaponGroup weaponGroup = ship.getWeaponGroup(i);
			if (weaponGroup == null) continue;
			
			for (BeamWeaponSystem weapon : weaponGroup.getWeapons()) {
				// Disabled weapons, empty weapons and weapons with more than 5 of cooldown left
				// add nothing.
				if (weapon.isDisabled() || weapon.getAmmo() <= 0) continue;
				if (weapon.getCooldownRemaining() > 5f) continue;
				
				Vector2f weaponPos = weapon.getSlot().computePosition(ship);
				float dist = Utils.distance(weaponPos, point);
				
				boolean dumbMissile = weapon.getType() == WeaponAPI.WeaponType.MISSILE && 
						Math.abs(weapon.getSlot().getAngle()) > 5f &&
						weapon.hasAIHint(WeaponAPI.AIHints.GUIDED_POOR);
				
				boolean doNotAim = weapon.hasAIHint(WeaponAPI.AIHints.DO_NOT_AIM) || dumbMissile; 
				
				// Missiles that do not aim are dropped entirely, while other do-not-aim weapons
				// skip the arc and range test below and always count.
				if (weapon.getType() == WeaponAPI.WeaponType.MISSILE && doNotAim) continue;
				
				// Degrees subtended at dist by an arc of length 2*range, e.g. range 1 at dist 500
				// gives about 0.23 degrees; hardpoints get 20 more.
				float arcSpread = 2f * range / (2f * (float) Math.PI * dist) * 360f;
				
				if (weapon.getSlot().isHardpoint()) {
					arcSpread += 20f;
				}
				
				dist = Utils.distance(weaponPos, point);
				// Extra reach allowance is the ship's collision radius, plus 300 when the weapon's
				// mid-arc lies within 15 degrees of facing.
				float range2 = ship.getCollisionRadius();
				
				float angle = weapon.getSlot().computeMidArcAngle(ship);
				
				if (Utils.getAngleDiff(angle, ship.getFacing()) < 15f) {
					range2 += 300f;
				}
				
				if (!doNotAim && (
						!Utils.isInArc(angle, weapon.getSlot().getArc() + arcSpread, weaponPos, point) ||
						!(dist <= weapon.getRange() + range * 0.75f + range2))) continue;
				
				// Size weights are large 7, medium 3 and small 1; any other size keeps 1.
				float value = 1f;
				switch (weapon.getSize()) {
				case LARGE:
					value = 7f;
					break;
				case MEDIUM:
					value = 3f;
					break;
				case SMALL:
					value = 1f;
				}

				
				// Point-defense weapons count half on hardpoints and nothing in other slots, and
				// PD_ONLY weapons always count nothing.
				if (weapon.hasAIHint(WeaponAPI.AIHints.PD)) {
					if (weapon.getSlot().isHardpoint()) {
						value *= 0.5f;
					} else {
						value *= 0f;
					}
				}
				if (weapon.hasAIHint(WeaponAPI.AIHints.PD_ONLY)) {
					value *= 0f;
				}
				
				// EMP-heavy weapons gain 50% against a vulnerable or unshielded target, and the
				// threshold scales with the weight, e.g. a medium weapon (3) needs more than 30
				// EMP per second.
				if (weapon.getSpec().getDerivedStats().getEmpPerSecond() > value * 10f && (flux || noShields)) {
					value *= 1.5f;
				}
				
				score += value;
			}
		}
		
		return score;
	}
	
}
