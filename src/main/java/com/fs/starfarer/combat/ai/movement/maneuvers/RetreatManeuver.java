/*
 * Takes a ship off the battlefield: straight at full speed for its own side's edge of the map,
 * the bottom edge for side 0 and the top edge for side 1. The engine lets the ship go once it
 * crosses that edge.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.movement.ShipNavigator;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tactics.AttackConfig;

public class RetreatManeuver implements Maneuver {
	private final Ship ship;
	private final ShipNavigator navigator;
	private final Maneuver.ManeuverHost host;

	public RetreatManeuver(Ship ship, ShipNavigator navigator, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.navigator = navigator;
		this.host = host;
	}

	public void advance(float amount) {
		navigator.setDesiredHeading(ship.getOwner() == 0 ? 270f : 90f);
		navigator.setDesiredFacing(Float.MAX_VALUE);
	}

	public boolean isFinished() {
		return false;
	}

	public void reset() {
	}

	public float getRemainingTime() {
		return Maneuver.NO_LIMIT;
	}

	public float getPriority() {
		return 3f;
	}

	public AttackConfig getAttackConfig() {
		return null;
	}
}
