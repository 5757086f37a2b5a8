/*
 * A fleet's list of members, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface FleetDataAPI {
	void addFleetMember(FleetMemberAPI member);
}
