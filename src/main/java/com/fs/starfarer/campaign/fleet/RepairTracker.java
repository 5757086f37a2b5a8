/*
 * A fleet member's combat readiness (CR, 0..1) and hull repairs over the days. While its fleet
 * has supplies, CR climbs toward the maximum the CR plugin allows and the hull mends, both at the
 * hull's recovery rate; without supplies CR falls by the crLossPerDayWithoutSupplies setting a day.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.settings.StarfarerSettings;

public class RepairTracker {
	private FleetMember member;
	private float cr;
	private boolean suspendRepairs = false;

	public RepairTracker(FleetMember member) {
		this.member = member;
		this.cr = getMaxCR();
	}

	public float getMaxCR() {
		CombatReadinessPlugin plugin = StarfarerSettings.getCombatReadiness();
		return plugin.getMaxCR(member.getStats());
	}

	public float getCR() {
		return cr;
	}

	public float getBaseCR() {
		return cr;
	}

	public void setCR(float cr) {
		this.cr = Math.max(0f, Math.min(getMaxCR(), cr));
	}

	/** Changes CR by the amount (negative for a loss); the description says why. */
	public void applyCREvent(float amount, String description) {
		setCR(cr + amount);
	}

	public boolean isSuspendRepairs() {
		return suspendRepairs;
	}

	public void setSuspendRepairs(boolean suspendRepairs) {
		this.suspendRepairs = suspendRepairs;
	}

	public boolean isCrashMothballed() {
		return false;
	}

	/** CR regained per day, as a fraction. */
	public float getRecoveryRate() {
		return member.getStats().getBaseCRRecoveryRatePercentPerDay().getModifiedValue() * 0.01f;
	}

	/** Share of the hull mended per day. */
	public float getRepairRatePerDay() {
		return getRecoveryRate();
	}

	public float getRemainingRepairTime() {
		float rate = getRepairRatePerDay();
		if (rate <= 0) return Float.MAX_VALUE;
		return (1f - member.getStatus().getHullFraction()) / rate;
	}

	public void advanceCRAndRepairs(float days, boolean hasSupplies) {
		if (member.isMothballed()) return;
		if (!hasSupplies) {
			setCR(cr - StarfarerSettings.getFloat("crLossPerDayWithoutSupplies") * days);
			return;
		}
		if (suspendRepairs) return;
		setCR(cr + getRecoveryRate() * days);
		member.getStatus().repair(getRepairRatePerDay() * days);
	}
}
