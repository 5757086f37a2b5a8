/*
 * Engine-level script: while the player fleet carries no fuel it only drifts, at a quarter of its
 * travel speed.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.util.DoNotObfuscate;

public class NoFuelDriftScript implements EveryFrameScript, DoNotObfuscate {
	public static final String MOD_ID = "no_fuel_drift";
	public static final float DRIFT_SPEED_MULT = 0.25f;

	public boolean isDone() {
		return false;
	}

	public boolean runWhilePaused() {
		return false;
	}

	public void advance(float amount) {
		CampaignFleet fleet = CampaignEngine.getInstance().getPlayerFleet();
		if (fleet == null) return;
		if (fleet.getCargo().getFuel() <= 0) {
			fleet.getStats().getSpeedMult().modifyMult(MOD_ID, DRIFT_SPEED_MULT, "没有燃料");
		} else {
			fleet.getStats().getSpeedMult().unmodify(MOD_ID);
		}
	}
}
