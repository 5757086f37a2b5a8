/*
 * The script behind a hull mod: changes a ship's stats before the ship is built, and the ship once
 * it is built.
 */
package com.fs.starfarer.api.combat;

public interface HullModEffect {
	/** True when the mod changes what weapons and mods cost in ordnance points. */
	boolean affectsOPCosts();

	void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id);

	/** Runs once the combat ship is built, for what the mod changes on the ship itself. */
	void applyEffectsAfterShipCreation(ShipAPI ship, String id);
}
