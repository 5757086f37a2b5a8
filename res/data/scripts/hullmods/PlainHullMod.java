/*
 * Reports that it does not change OP costs and leaves both application hooks empty. Installing it
 * therefore alters neither the ship's stats before creation nor the ship afterwards.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

/** A hull mod whose effect changes no stat. */
public class PlainHullMod implements HullModEffect {
	public boolean affectsOPCosts() {
		return false;
	}

	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
	}

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
	}
}
