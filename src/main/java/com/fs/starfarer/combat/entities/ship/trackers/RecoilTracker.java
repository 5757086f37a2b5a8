/*
 * Tracks accumulated shot spread. Each shot adds recoil up to a cap scaled by ship stat
 * multipliers and picks a random offset within half the recoil either side, and time spent firing
 * shrinks it back toward a floor.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;

public class RecoilTracker {

	
	private float minRecoil;
	private float maxRecoil;
	private float recoilPerShot;
	private float recoilDecay;
	private boolean fullKick = false;	// whether the full recoil per shot methodology is used (one shot = 1 x recoil per shot) or only adds half (one shot = 0.5 x recoil per shot);
	
	private float recoil;
	
	private final MutableShipStatsAPI stats;
	
	
	public RecoilTracker(float minRecoil, float maxRecoil, 
						 float recoilPerShot, float recoilDecay, 
						 boolean fullKick,
						 MutableShipStatsAPI stats) {
		this.minRecoil = minRecoil;
		this.maxRecoil = maxRecoil;
		this.recoilPerShot = recoilPerShot;
		this.recoilDecay = recoilDecay;
		this.fullKick = fullKick;
		this.stats = stats;
	}
	
	/**
	 * Decay happens only while firing; below minRecoil, recoil is set to minRecoil times the max
	 * recoil multiplier, and the offset is pulled back inside half the new recoil.
	 */
	public void decay(float dt, boolean firing) {
		if (firing) {
			recoil -= recoilDecay * dt * stats.getRecoilDecayMult().getModifiedValue();
			if (recoil < minRecoil) recoil = minRecoil * stats.getMaxRecoilMult().getModifiedValue();
			
			if (Math.abs(recoilOffset) > recoil/2f) {
				recoilOffset = (recoil/2f) * Math.signum(recoilOffset);
			}
		}
	}
	
	
	public float getMinRecoil() {
		return minRecoil;
	}

	public float getMaxRecoil() {
		return maxRecoil;
	}

	public float getRecoil() {
		return recoil;
	}

	public float getRecoilOffset() {
		return recoilOffset;
	}

	private float recoilOffset = 0f;
	public void applyShot() {
		float mult = stats.getRecoilPerShotMult().getModifiedValue();
		float max = stats.getMaxRecoilMult().getModifiedValue();
		if (fullKick) {
			recoil += recoilPerShot * mult;
			if (recoil > maxRecoil * max) recoil = maxRecoil * max;
		} else {
			// Half mode halves both the step and the cap: recoilPerShot 4, maxRecoil 10 and
			// multipliers of 1 add 2 per shot and stop at 5.
			recoil += (0.5f * recoilPerShot) * mult;
			float max2 = (0.5f * maxRecoil) * max;
			if (recoil > max2) recoil = max2;
		}
		
		// random offset within [-recoil/2, recoil/2)
		recoilOffset = ((float) Math.random() * recoil - recoil/2f);
	}
	
}
