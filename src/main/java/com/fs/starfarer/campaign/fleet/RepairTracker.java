/*
 * A fleet member's combat readiness (CR) and mothball state. Low CR makes a ship's weapons and
 * engines prone to malfunction in battle; applyCRToStats and applyCRToShip carry the CR into a
 * combat ship.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipStats;

public class RepairTracker implements RepairTrackerAPI {

	/** Below this CR malfunctions start. */
	public static final float MALFUNCTION_THRESHOLD = 0.4f;
	public static final String CR_MOD_ID = "combat_readiness";

	private float cr = 0.7f;
	private float maxCR = 0.7f;
	private boolean mothballed = false;
	private boolean crashMothballed = false;

	/** The lower the CR below the threshold, the likelier weapons and engines malfunction. */
	public static void applyCRToStats(float cr, ShipStats stats, ShipAPI.HullSize hullSize) {
		float lack = Math.max(0f, MALFUNCTION_THRESHOLD - cr) / MALFUNCTION_THRESHOLD;
		stats.getWeaponMalfunctionChance().modifyFlat(CR_MOD_ID, lack * 0.05f);
		stats.getEngineMalfunctionChance().modifyFlat(CR_MOD_ID, lack * 0.05f);
		stats.getCriticalMalfunctionChance().modifyFlat(CR_MOD_ID, lack * 0.25f);
	}

	public static void applyCRToShip(float cr, Ship ship) {
		ship.setCurrentCR(cr);
	}

	public float getCR() {
		return cr;
	}

	public void setCR(float cr) {
		this.cr = Math.max(0f, Math.min(maxCR, cr));
	}

	public float getMaxCR() {
		return maxCR;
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
}
