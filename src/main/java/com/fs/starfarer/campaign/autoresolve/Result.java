/*
 * What an auto-resolved fight (or an accident) did to one fleet member: the hull damage it took,
 * as a share of maxHull. FleetMemberStatus.updateFromAutoresolveData applies it.
 */
package com.fs.starfarer.campaign.autoresolve;

import com.fs.starfarer.campaign.fleet.FleetMember;

public class Result {
	/** A damage amount the caller sets in place. */
	public static class Damage {
		private float value;

		public float get() {
			return value;
		}

		public void set(float value) {
			this.value = value;
		}
	}

	private FleetMember member;
	private float maxHull = 1f;
	private Damage damage = new Damage();

	public FleetMember getMember() {
		return member;
	}

	public void setMember(FleetMember member) {
		this.member = member;
	}

	public float getMaxHull() {
		return maxHull;
	}

	public void setMaxHull(float maxHull) {
		this.maxHull = maxHull;
	}

	public Damage getDamage() {
		return damage;
	}
}
