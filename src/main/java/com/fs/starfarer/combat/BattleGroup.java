/*
 * Ships of one side that take an order together: the war room makes one from the player's
 * selection when it gives an order, and the order (a FleetAssignment2) names it as its owner.
 */
package com.fs.starfarer.combat;

import java.util.ArrayList;
import java.util.List;

public class BattleGroup {
	private final int owner;
	private final List<CombatFleetManager.DeployedFleetMember> members = new ArrayList<CombatFleetManager.DeployedFleetMember>();
	private FleetAssignment2 assignment;

	public BattleGroup(int owner, List<CombatFleetManager.DeployedFleetMember> members) {
		this.owner = owner;
		this.members.addAll(members);
	}

	public int getOwner() {
		return owner;
	}

	public List<CombatFleetManager.DeployedFleetMember> getMembers() {
		return members;
	}

	public boolean contains(CombatFleetManager.DeployedFleetMember member) {
		return members.contains(member);
	}

	public FleetAssignment2 getAssignment() {
		return assignment;
	}

	public void setAssignment(FleetAssignment2 assignment) {
		this.assignment = assignment;
	}
}
