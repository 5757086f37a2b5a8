/*
 * Campaign travel speed by burn level: each level is a tenth of a fleet's base travel speed, and
 * from that the light years a fleet covers in a day.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.settings.StarfarerSettings;

public class FleetSpeedUtils {
	/** Map units per second at the burn level. */
	public static float getSpeedForBurnLevel(float burnLevel) {
		return CampaignFleet.BASE_SPEED / 10f * burnLevel;
	}

	public static float getLightYearsPerDay(CampaignFleet fleet, float burnLevel) {
		float unitsPerDay = getSpeedForBurnLevel(burnLevel) * CampaignEngine.getInstance().getClock().getSecondsPerDay();
		return unitsPerDay / StarfarerSettings.getUnitsPerLightYear();
	}
}
