/*
 * A fleet member in battle, with the ship it flies as.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface DeployedFleetMemberAPI {
	FleetMemberAPI getMember();
	ShipAPI getShip();
	boolean isAlly();
}
