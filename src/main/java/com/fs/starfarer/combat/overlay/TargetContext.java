/*
 * Finds the overlay marker that stands for a deployed fleet member, a ship or a fighter wing, for
 * the rings IndicatorManager draws.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;

public interface TargetContext {
	IndicatorTarget getMemberTarget(CombatFleetManager.DeployedFleetMember member);

	IndicatorTarget getShipTarget(Ship ship);

	IndicatorTarget getWingTarget(FighterWing wing);
}
