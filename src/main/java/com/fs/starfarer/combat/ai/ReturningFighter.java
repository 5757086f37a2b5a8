/*
 * A fighter on its way back to the carrier bay it launched from, to land and be refitted.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.entities.ship.effects.FighterBay;

public class ReturningFighter {
	public ShipAPI fighter;
	public FighterBay bay;

	public ReturningFighter(ShipAPI fighter, FighterBay bay) {
		this.fighter = fighter;
		this.bay = bay;
	}
}
