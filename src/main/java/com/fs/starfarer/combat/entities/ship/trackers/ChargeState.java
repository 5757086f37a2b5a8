/*
 * The stages of a charge cycle that ChargeTracker runs.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

public enum ChargeState {
	IDLE,
	CHARGING_UP,
	ACTIVE,
	CHARGING_DOWN,
}
