/*
 * The map views of a fleet's members, one per member, kept in step with the fleet's member list.
 */
package com.fs.starfarer.campaign.fleet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CampaignFleetView {
	private CampaignFleet fleet;
	private Map<FleetMember, CampaignFleetMemberView> views = new LinkedHashMap<FleetMember, CampaignFleetMemberView>();

	public CampaignFleetView(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	/** Adds views for new members and drops those of members that left. */
	public Collection<CampaignFleetMemberView> getViews() {
		List<FleetMember> members = fleet.getFleetData().getMembers();
		views.keySet().retainAll(members);
		for (FleetMember member : members) {
			if (!views.containsKey(member)) {
				views.put(member, new CampaignFleetMemberView(fleet, member));
			}
		}
		return new ArrayList<CampaignFleetMemberView>(views.values());
	}

	public void advance(float amount) {
		for (CampaignFleetMemberView view : getViews()) {
			view.advance(amount);
		}
	}
}
