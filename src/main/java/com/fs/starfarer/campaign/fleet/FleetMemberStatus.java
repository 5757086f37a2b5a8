/*
 * The hull condition of one fleet member: the share of its hull left (1 is undamaged), and for a
 * fighter wing the craft that still exist.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.campaign.autoresolve.Result;

public class FleetMemberStatus {
	private FleetMember member;
	private float hullFraction = 1f;
	/** A wing counts as one craft: the campaign does not track its fighters one by one. */
	private int numExistingFighters = 1;

	public FleetMemberStatus(FleetMember member) {
		this.member = member;
	}

	public float getHullFraction() {
		return hullFraction;
	}

	public boolean needsRepairs() {
		return hullFraction < 1f;
	}

	public void repairFully() {
		hullFraction = 1f;
	}

	/** Repairs the share of the hull, up to undamaged. */
	public void repair(float fraction) {
		hullFraction = Math.min(1f, hullFraction + fraction);
	}

	public int getNumExistingFighters() {
		return numExistingFighters;
	}

	/** Takes the result's damage (a share of its max hull) off the hull. */
	public void updateFromAutoresolveData(Result result) {
		float damage = result.getDamage().get() / Math.max(0.0001f, result.getMaxHull());
		hullFraction = Math.max(0f, hullFraction - damage);
	}
}
