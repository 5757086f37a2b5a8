/*
 * Decides which reserve ships a fleet sends into battle in one wave. deployReserves works out how
 * many deployment points of strength are missing, then calls pickReserve over and over to grow a
 * DeploymentSpec. Each pick excludes ships already in the spec and is limited to the points still
 * unspent. When the remaining reserves exceed that budget, pickReserve filters them using
 * priorityMode, the carrierDeployed flag and the civilian/warship mix. It then picks one of the
 * survivors at random.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReserveDeployer {
	private CombatFleetManager fleetManager;
	private boolean priorityMode = false;
	private boolean carrierDeployed = false;
	private boolean escapeMode;
	
	public ReserveDeployer(CombatFleetManager fleetManager) {
		this.fleetManager = fleetManager;
		// Set from fleet manager 0's goal, whichever fleet this deployer serves.
		escapeMode = CombatEngine.getInstance().getFleetManager(0).getGoal() == FleetGoal.ESCAPE;
	}

	public void deployReserves() {
		// Budget is the gap between max and current strength; if that is zero or negative the loop
		// below never runs and nothing is deployed.
		int str = fleetManager.getMaxStrength() - fleetManager.getCurrStrength();
		
		int rStr = 0;
		for (FleetMember curr : fleetManager.getReserves()) {
			rStr += curr.getDeploymentPointsCost();
		}
		
		CombatFleetManager.DeploymentSpec spec = new CombatFleetManager.DeploymentSpec();
		// Reset each wave so the one-carrier-per-wave filter in pickReserve starts fresh.
		carrierDeployed = false;
		int dep = 0; 
		// Example: gap 10 with reserves costing 4, 6 and 8. The three total 18, which exceeds 10,
		// so they are filtered, but all fit and one is picked, say 6. With 4 left, the 8 is
		// dropped and the 4 is taken, and dep reaches 10.
		while (dep < str) {
			FleetMember f = pickReserve(spec, str - dep);
			if (f != null) {
				dep += f.getDeploymentPointsCost();
				if (f.isCarrier()) {
					carrierDeployed = true;
				}
			} else {
				break;
			}
			spec.add(f);
		}
		
		if (!spec.isEmpty()) {
			fleetManager.deploy(spec);
		}
	}
	
	/**
	 * A fast screen is a fighter wing, frigate or destroyer whose modified max speed is above 110.
	 */
	private boolean isFastScreen(FleetMember member) {
		if (member.getStats().getMaxSpeed().getModifiedValue() > 110 && 
				(member.isFighterWing() || member.isFrigate() || member.isDestroyer())) {
			return true;
		}
		return false;
	}
	private FleetMember pickReserve(CombatFleetManager.DeploymentSpec spec, int maxPoints) {
		// Works on a copy, so removing ships from it never touches the manager's reserve list.
		List<FleetMember> reserves = new ArrayList<FleetMember>(fleetManager.getReserves());
		for (CombatFleetManager.DeploymentEntry e : spec.getEntries()) {
			reserves.remove(e.getMember());
		}
		
		boolean hasFastScreen = false;
		boolean hasWarships = false;
		float points = 0;
		for (FleetMember curr : reserves) {
			points += curr.getDeploymentPointsCost();
			if (isFastScreen(curr)) hasFastScreen = true;
			if (!curr.isCivilian()) hasWarships = true;
		}
		
		// If everything left fits the budget, no filtering is needed, since every single ship then
		// fits too.
		boolean fitAll = points <= maxPoints;
		boolean onlyCiviliansLeft = !fitAll;
		boolean retreating = fleetManager.getGoal() == FleetGoal.ESCAPE;
		
		if (onlyCiviliansLeft) {
			for (Iterator<FleetMember> iter = reserves.iterator(); iter.hasNext(); ) {
				FleetMember curr = iter.next();
				boolean fastScreen = isFastScreen(curr);
				boolean carrier = curr.isCarrier();
				boolean civ = curr.isCivilian();
				// Filters in order: in priority mode, keep only fast screens when any exist; skip
				// carriers after one is in this wave; unless escaping, drop civilians while
				// warships remain, except fast screens in priority mode; drop anything over
				// budget.
				if (hasFastScreen && priorityMode && !fastScreen) {
					iter.remove();
				} else if (carrier && carrierDeployed) {
					iter.remove();
				} else if (!retreating && civ && hasWarships && (!fastScreen || !priorityMode)) {
					iter.remove();
				} else if (curr.getDeploymentPointsCost() > maxPoints) {
					iter.remove();
				}
			}
		}
		
		if (reserves.isEmpty()) return null;
		
		// Uniform random pick; the clamps keep the index inside the list.
		int index = (int) (Math.random() * reserves.size());
		if (index < 0) index = 0;
		if (index > reserves.size() - 1) index = reserves.size() - 1;
		
		return reserves.get(index);
	}

	public boolean getPriorityMode() {
		return priorityMode;
	}

	public void setPriorityMode(boolean priorityMode) {
		this.priorityMode = priorityMode;
	}
}
