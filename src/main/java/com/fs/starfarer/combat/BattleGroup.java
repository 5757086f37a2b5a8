/*
 * Ships of one side that take an order together; the order (a FleetAssignment2) names it as its
 * owner. Stand-in with what the AI needs until the combat state's own (branch ui) is merged.
 */
package com.fs.starfarer.combat;

import java.util.ArrayList;
import java.util.List;

public class BattleGroup {
	private final int owner;
	private final List<CombatFleetManager.DeployedFleetMember> members = new ArrayList<CombatFleetManager.DeployedFleetMember>();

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
}
