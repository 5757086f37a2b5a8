/*
 * A fleet member's combat readiness (CR, 0..1), mothball state and hull repairs over the days.
 * Low CR makes a ship's weapons and engines prone to malfunction in battle; applyCRToStats and
 * applyCRToShip carry the CR into a combat ship. While its fleet has supplies, CR climbs toward
 * the maximum the CR plugin (the combatReadinessPlugin setting) allows and the hull mends, both at
 * the hull's recovery rate; without supplies CR falls by the crLossPerDayWithoutSupplies setting a
 * day.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.settings.StarfarerSettings;

public class RepairTracker implements RepairTrackerAPI {

	/** Below this CR malfunctions start. */
	public static final float MALFUNCTION_THRESHOLD = 0.4f;
	public static final String CR_MOD_ID = "combat_readiness";

	private FleetMember member;
	private float cr;
	private boolean mothballed = false;
	private boolean crashMothballed = false;
	private boolean suspendRepairs = false;

	public RepairTracker(FleetMember member) {
		this.member = member;
		this.cr = getMaxCR();
	}

	/** The lower the CR below the threshold, the likelier weapons and engines malfunction. */
	public static void applyCRToStats(float cr, ShipStats stats, ShipAPI.HullSize hullSize) {
		float lack = Math.max(0f, MALFUNCTION_THRESHOLD - cr) / MALFUNCTION_THRESHOLD;
		stats.getWeaponMalfunctionChance().modifyFlat(CR_MOD_ID, lack * 0.05f);
		stats.getEngineMalfunctionChance().modifyFlat(CR_MOD_ID, lack * 0.05f);
		stats.getCriticalMalfunctionChance().modifyFlat(CR_MOD_ID, lack * 0.25f);
	}

	/** A ship sent out with no CR at all has its parts failing one after another. */
	public static void applyCRToShip(float cr, Ship ship) {
		ship.setCurrentCR(cr);
		if (cr <= 0f) ship.setMalfunctionTracker(new com.fs.starfarer.combat.entities.ShipMalfunctionTracker(ship));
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

	public float getMaxCR() {
		CombatReadinessPlugin plugin = StarfarerSettings.getCombatReadiness();
		return plugin.getMaxCR(member.getStats());
	}

	/** Changes CR by the amount (negative for a loss); the description says why. */
	public void applyCREvent(float amount, String description) {
		setCR(cr + amount);
	}

	public boolean isMothballed() {
		return mothballed;
	}

	public void setMothballed(boolean mothballed) {
		this.mothballed = mothballed;
	}

	public boolean isCrashMothballed() {
		return crashMothballed;
	}

	public void setCrashMothballed(boolean crashMothballed) {
		this.crashMothballed = crashMothballed;
	}

	public boolean isSuspendRepairs() {
		return suspendRepairs;
	}

	public void setSuspendRepairs(boolean suspendRepairs) {
		this.suspendRepairs = suspendRepairs;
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
