/*
 * A ship or fighter wing in a campaign fleet.
 */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.characters.PersonAPI;

public interface FleetMemberAPI {
	void setCaptain(PersonAPI captain);
	int getFleetPointCost();
}
