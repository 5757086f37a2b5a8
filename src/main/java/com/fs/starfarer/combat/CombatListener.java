/*
 * Callback contract for combat events, covering fleet members entering, leaving or being captured,
 * ships and fighter wings being lost, objectives changing hands, and orders being issued by a
 * side.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;

public interface CombatListener {
	void fleetMemberDeployed(CombatFleetManager.DeployedFleetMember dfm);
	void fleetMemberRetreated(CombatFleetManager.DeployedFleetMember dfm);
	void shipDisabled(Ship ship);
	void shipDestroyed(Ship ship);
	void fighterWingDestroyed(FighterWing wing);
	void objectiveChangedOwner(int newOwner, BattleObjectiveAPI objective);
	void orderGiven(int side, FleetAssignment2 assignment);
	void fleetMemberCaptured(FleetMember member);
}
