/*
 * A ship in combat; holds the hull size names.
 */
package com.fs.starfarer.api.combat;

public interface ShipAPI extends CombatEntityAPI {

	public static enum HullSize {
		DEFAULT,
		FIGHTER,
		FRIGATE,
		DESTROYER,
		CRUISER,
		CAPITAL_SHIP,
	}

	float getHitpoints();
}
