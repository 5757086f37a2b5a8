/*
 * The plain combat readiness rules the settings name: 70% CR at most, malfunctions below 40%,
 * critical malfunctions below 20%
 * (the malfunction level is the crMalfunctionThreshold setting).
 */
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.settings.StarfarerSettings;

public class CRPluginImpl implements CombatReadinessPlugin {
	public float getMaxCR(MutableShipStatsAPI stats) {
		return 0.7f;
	}

	public float getMalfunctionThreshold(MutableShipStatsAPI stats) {
		return StarfarerSettings.getFloat("crMalfunctionThreshold");
	}

	public float getCriticalMalfunctionThreshold(MutableShipStatsAPI stats) {
		return 0.2f;
	}
}
