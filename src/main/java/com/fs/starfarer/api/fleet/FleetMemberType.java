/*
 * Whether a fleet member is a single ship or a fighter wing.
 */
package com.fs.starfarer.api.fleet;

public enum FleetMemberType {
	SHIP,
	FIGHTER_WING,
}
