/*
 * The rules of combat readiness (CR, 0..1): the most a ship can have, and the levels below which
 * it starts to malfunction. settings.json's "combatReadinessPlugin" names the implementation.
 */
package com.fs.starfarer.api.combat;

public interface CombatReadinessPlugin {
	float getMaxCR(MutableShipStatsAPI stats);
	float getMalfunctionThreshold(MutableShipStatsAPI stats);
	float getCriticalMalfunctionThreshold(MutableShipStatsAPI stats);
}
