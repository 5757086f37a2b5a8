/*
 * Steers fighter-wing leaders apart: at intervals, the leader sums pull vectors from nearby
 * friendly wings and from the intercept point between its carrier and its maneuver target. Only
 * the results are kept: whether an offset is active, its summed length and the strongest single
 * pull. The constructor forces the interval to count as elapsed, so the first advance computes at
 * once. Ships with no wing, and wing members that are not the leader, never leave the defaults.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.VectorMath;

import org.lwjgl.util.vector.Vector2f;

public class FormationOffset {
	private Ship ship;
	private FighterWing wing;
	/**
	 * Throttles the scan, so results stay the same between recomputations.
	 */
	private IntervalTracker intervalTracker = new IntervalTracker(0.25f, 0.5f);
	private final ShipwideAIFlags flags;
	private final AIContext context;
	private boolean hasOffset = false;
	private float offsetMagnitude = 0f;
	private float avoidanceStrength = 0f;
	public FormationOffset(Ship ship, ShipwideAIFlags flags, AIContext context) {
		this.ship = ship;
		this.flags = flags;
		this.context = context;
		this.wing = ship.getWing();
		intervalTracker.forceIntervalElapsed();
	}
	
	public void advance(float amount) {
		if (wing == null) return;
		intervalTracker.advance(amount);
		if (!intervalTracker.intervalElapsed()) return;
		
		if (!wing.isLeader(ship)) return;
		
		// calculate vector away from other nearby fighter wings
		// the closer, the stronger the effect
		
		CombatFleetManager fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		CombatFleetManager enemyFleetManager = CombatEngine.getInstance().getEnemyFleetManager(ship.getOriginalOwner());
		float maxRange = 500f;
		Vector2f location = ship.getLocation();
		
		Vector2f offset = new Vector2f();
		float maxIntensity = 0f;
		// Skips non-fighter entries, this wing itself, and wings that share a leader with this
		// one.
		for (CombatFleetManager.DeployedFleetMember other : fleetManager.getDeployed()) {
			if (!other.isFighterWing()) continue;
			if (other.getWingIfFighter() == wing) continue;
			if (CollisionMath.sameLeader(other.getWingIfFighter().getLeader(), ship.getWing().getLeader())) continue;
			
			Vector2f otherLocation = other.getLocation();
			
			float dist = Utils.getDistance(location, otherLocation);
			if (dist > maxRange) continue;
			
			// Strength falls off linearly with distance: a wing 200 away of 500 gives 0.6; at 500
			// or beyond it is skipped.
			float intensity = 1f - dist / maxRange;
			if (intensity < 0) intensity = 0f;
			if (intensity > 1f) intensity = 1f;
			
			if (intensity <= 0) continue;
			if (intensity > maxIntensity) maxIntensity = intensity; 
			
			// Each contribution is a unit vector along the line between the two positions, scaled
			// by intensity, so close wings dominate the sum.
			Vector2f vector = Utils.normalize(
						Vector2f.sub(otherLocation, location, null));
			
			vector.scale(intensity);
			Vector2f.add(offset, vector, offset);
		}
		Object targetTmp = null;
		if (flags.getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET) instanceof Ship) {
			Ship maneuverTarget = (Ship) flags.getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET);
		}
		boolean isInterceptor = wing.getSpec().isInterceptor();
		
		// Runs only when the wing has a source ship and this ship's flags hold a Ship as maneuver
		// target.
		if (wing.getSourceShip() != null &&
				ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET) instanceof Ship) {
			Ship source = wing.getSourceShip();
			
			
		    Ship target = (Ship) ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET);
			
			Vector2f intercept = VectorMath.getInterceptPoint(source.getLocation(), 
												   target.getLocation(),
												   location);
			float rangeToIntercept = 300f;
			float dist = Utils.getDistance(location, intercept);
			if (dist < rangeToIntercept) {
				// Same falloff over 300: an intercept point 150 away gives 0.5.
				float intensity = 1f - (dist / rangeToIntercept);
				if (intensity < 0) intensity = 0f;
				if (intensity > 1f) intensity = 1f;
				if (intensity > 0) {
					if (intensity > maxIntensity) maxIntensity = intensity;
					Vector2f vector = Utils.normalize(
												Vector2f.sub(intercept, location, null));
					vector.scale(intensity);
					Vector2f.add(offset, vector, offset);
				}
			}
		}
		
		
		// Below 0.1 the pulls count as cancelled or negligible. Only hasOffset is cleared, so
		// magnitude and strength keep their last values.
		if (offset.length() < 0.1f) {
			hasOffset = false;
			return;
		}
		
		// add a slight random jitter to the offset
		offset.x += ((float) Math.random() - 0.5f) * 0.01f;
		offset.y += ((float) Math.random() - 0.5f) * 0.01f;
		
		// Strength is the largest single intensity, in 0 to 1, while the magnitude below is the
		// summed length and can exceed 1 when several pulls line up.
		this.avoidanceStrength = maxIntensity;
		
		hasOffset = true;
		offsetMagnitude = offset.length();
	}
	
	
	public float getOffsetMagnitude() {
		return offsetMagnitude;
	}
	public boolean isOffsetActive() {
		return hasOffset;
	}
	public float getAvoidanceStrength() {
		return avoidanceStrength;
	}
}
