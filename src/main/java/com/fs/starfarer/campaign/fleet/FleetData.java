/*
 * The members of a campaign fleet, in order; the first is the flagship. It knows the fleet it
 * belongs to (null for a list of no fleet), whose cargo and speed it reports.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.List;

public class FleetData implements com.fs.starfarer.api.campaign.FleetDataAPI {
	private List<FleetMember> members = new ArrayList<FleetMember>();
	private CampaignFleet fleet;

	public FleetData() {
	}

	public FleetData(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	public CampaignFleet getFleet() {
		return fleet;
	}

	public CargoData getCargo() {
		return fleet == null ? null : fleet.getCargo();
	}

	public void addFleetMember(FleetMemberAPI member) {
		members.add((FleetMember) member);
		((FleetMember) member).setFleetData(this);
	}

	public List<FleetMember> getMembers() {
		return members;
	}

	public List<FleetMember> getMembersListCopy() {
		return new ArrayList<FleetMember>(members);
	}

	/** Takes the member out; the ones behind it move up a slot. */
	public void removeFleetMemberAndCollapseSlot(FleetMember member) {
		members.remove(member);
		member.setFleetData(null);
	}

	public int getFleetPointsUsed() {
		int total = 0;
		for (FleetMember member : members) total += member.getFleetPointCost();
		return total;
	}

	/** Whether the flagship is the fleet's only ship (the rest, if any, are fighter wings). */
	public boolean isFlagshipOnlyShip() {
		int ships = 0;
		for (FleetMember member : members) {
			if (!member.isFighterWing()) ships++;
		}
		return ships <= 1;
	}

	/** The fleet's burn level: that of its slowest ship that is not mothballed. */
	public float getBurnLevel() {
		float burn = Float.MAX_VALUE;
		for (FleetMember member : members) {
			if (member.isMothballed() || member.isFighterWing()) continue;
			burn = Math.min(burn, member.getHullSpec().getMaxBurn());
		}
		return burn == Float.MAX_VALUE ? 0f : burn;
	}

	/** Supplies still needed to repair every ship and bring it back to its max CR. */
	public float getTotalRepairAndRecoverySupplyCostIgnoringLR() {
		float total = 0f;
		for (FleetMember member : members) {
			float missingCR = Math.max(0f, member.getRepairTracker().getMaxCR() - member.getRepairTracker().getBaseCR());
			float deploy = Math.max(0.01f, member.getDeployCost());
			total += member.getDeploymentCostSupplies() * Math.max(missingCR / deploy, 1f - member.getStatus().getHullFraction());
		}
		return total;
	}

	/** The figures above are computed on demand, so there is nothing to bring up to date. */
	public void setSyncNeeded() {
	}
}
