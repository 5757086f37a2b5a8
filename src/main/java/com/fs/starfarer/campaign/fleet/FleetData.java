/*
 * The members of a campaign fleet, in order; the first is the flagship.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.List;

public class FleetData implements com.fs.starfarer.api.campaign.FleetDataAPI {
	private List<FleetMember> members = new ArrayList<FleetMember>();

	public void addFleetMember(FleetMemberAPI member) {
		members.add((FleetMember) member);
	}

	public List<FleetMember> getMembers() {
		return members;
	}
}
