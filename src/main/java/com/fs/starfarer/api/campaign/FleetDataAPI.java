/*
 * The members of one fleet.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface FleetDataAPI {
	void addFleetMember(FleetMemberAPI member);
}
