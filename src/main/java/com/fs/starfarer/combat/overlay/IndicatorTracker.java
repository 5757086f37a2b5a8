/*
 * Holds the overlay marker of each thing on the battlefield the player can point at, keyed by the
 * thing (a ship, an objective, a planet), for the selection brackets to look targets up in.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;

import java.util.Map;

public interface IndicatorTracker {
	IndicatorTarget getIndicator(Object key);

	Map<Object, IndicatorTarget> getIndicators();

	/** The deployed fleet member a marker stands for, or null when it is not a deployed ship. */
	static CombatFleetManager.DeployedFleetMember getFleetMember(IndicatorTarget target) {
		if (target == null || !(target.getEntity() instanceof Ship)) return null;
		Ship ship = (Ship) target.getEntity();
		CombatFleetManager manager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		if (manager == null) return null;
		return manager.getDeployedFleetMember(ship);
	}
}
