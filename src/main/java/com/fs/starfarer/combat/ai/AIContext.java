/*
 * What one ship's AI knows about the fight around it, refreshed a few times a second: the enemy
 * it means to shoot (target), the enemy that most endangers it (threat), and how the strength
 * of enemies near it weighs against its own and its friends' (threat level, covered,
 * overwhelmed), and whether it took damage lately (under attack).
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.overlay.FogOfWarGrid;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.List;

public class AIContext {
	/** Enemies within this range count as contacts. */
	public static final float CONTACT_RANGE = 2500f;
	/** Ships within this range count toward the local balance of strength. */
	public static final float LOCAL_RANGE = 1500f;

	public static class ShipInfo {
		private final Ship ship;
		private final float distance;

		public ShipInfo(Ship ship, float distance) {
			this.ship = ship;
			this.distance = distance;
		}

		public Ship getShip() {
			return ship;
		}

		public float getDistance() {
			return distance;
		}
	}

	private final Ship ship;
	private IntervalTracker tracker = new IntervalTracker(0.2f, 0.4f);
	private ShipInfo target;
	private ShipInfo threat;
	/** A target another part of the AI picked (an order or a maneuver); kept while it lives. */
	private Ship preferredTarget;
	private float threatLevel;
	private boolean covered;
	private boolean overwhelmed;
	private boolean contacts;
	private float lastHitpoints;
	private float sinceDamage = 1000f;

	public AIContext(Ship ship) {
		this.ship = ship;
		this.lastHitpoints = ship.getHitpoints();
		tracker.forceIntervalElapsed();
	}

	/** The strength a ship brings to a fight: its hull size, scaled by the hull it has left. */
	public static float getStrength(Ship ship) {
		float base;
		switch (ship.getHullSize()) {
		case FIGHTER: base = 0.25f; break;
		case FRIGATE: base = 1f; break;
		case DESTROYER: base = 2f; break;
		case CRUISER: base = 4f; break;
		case CAPITAL_SHIP: base = 8f; break;
		default: base = 1f;
		}
		float hull = ship.getMaxHitpoints() > 0 ? ship.getHitpoints() / ship.getMaxHitpoints() : 1f;
		return base * (0.5f + 0.5f * hull);
	}

	public void setPreferredTarget(Ship preferredTarget) {
		this.preferredTarget = preferredTarget;
		tracker.forceIntervalElapsed();
	}

	public void advance(float amount) {
		sinceDamage += amount;
		if (ship.getHitpoints() < lastHitpoints) {
			sinceDamage = 0f;
		}
		lastHitpoints = ship.getHitpoints();

		tracker.advance(amount);
		if (!tracker.intervalElapsed()) return;

		CombatEngine engine = CombatEngine.getInstance();
		FogOfWarGrid fog = engine.getFogOfWar(ship.getOriginalOwner());
		List<Ship> ships = engine.getObjects().getList(Ship.class);

		Ship bestTarget = null;
		float bestTargetScore = Float.MAX_VALUE;
		float bestTargetDist = 0f;
		Ship bestThreat = null;
		float bestThreatScore = 0f;
		float bestThreatDist = 0f;
		float enemyStrength = 0f;
		float friendlyStrength = 0f;
		boolean anyContact = false;

		for (Ship other : ships) {
			if (other == ship || other.isHulk() || !other.isAlive()) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (other.getOwner() == ship.getOwner()) {
				if (dist < LOCAL_RANGE && !other.isFighter()) {
					friendlyStrength += getStrength(other);
				}
				continue;
			}
			if (other.getOwner() != 0 && other.getOwner() != 1) continue;
			if (fog != null && !fog.isVisible(other)) continue;

			if (dist < CONTACT_RANGE) anyContact = true;
			if (dist < LOCAL_RANGE) enemyStrength += getStrength(other);

			// nearer and bigger enemies make better targets; fighters only when nothing else is near
			float score = dist - ship.getCollisionRadius() - other.getCollisionRadius();
			if (other.isFighter()) score += 1000f;
			if (score < bestTargetScore) {
				bestTargetScore = score;
				bestTarget = other;
				bestTargetDist = dist;
			}

			// an enemy is a threat while it is near enough to bring its weapons to bear soon
			if (dist < LOCAL_RANGE) {
				float danger = getStrength(other) / Math.max(100f, dist);
				if (danger > bestThreatScore) {
					bestThreatScore = danger;
					bestThreat = other;
					bestThreatDist = dist;
				}
			}
		}

		if (preferredTarget != null && (preferredTarget.isHulk() || !preferredTarget.isAlive())) {
			preferredTarget = null;
		}
		if (preferredTarget != null) {
			target = new ShipInfo(preferredTarget, Utils.getDistance(ship.getLocation(), preferredTarget.getLocation()));
		} else {
			target = bestTarget == null ? null : new ShipInfo(bestTarget, bestTargetDist);
		}
		threat = bestThreat == null ? null : new ShipInfo(bestThreat, bestThreatDist);

		float own = getStrength(ship) + friendlyStrength;
		threatLevel = (enemyStrength - own) / own;
		covered = friendlyStrength >= enemyStrength;
		overwhelmed = enemyStrength > own * 2f;
		contacts = anyContact;
	}

	public ShipInfo getTarget() {
		return target;
	}

	public ShipInfo getThreat() {
		return threat;
	}

	public Ship getPrimaryThreat() {
		return threat == null ? null : threat.getShip();
	}

	/** Above zero when the enemies near the ship outweigh it and its friends. */
	public float getThreatLevel() {
		return threatLevel;
	}

	public boolean hasThreatContacts() {
		return contacts;
	}

	public boolean isCovered() {
		return covered;
	}

	public boolean isOverwhelmed() {
		return overwhelmed;
	}

	/** The ship lost hull within the last two seconds. */
	public boolean isUnderAttack() {
		return sinceDamage < 2f;
	}
}
