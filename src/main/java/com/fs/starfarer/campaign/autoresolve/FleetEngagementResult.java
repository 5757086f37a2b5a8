/*
 * Records how one fleet fared in a single engagement: which members were deployed, held in
 * reserve, destroyed, disabled or retreated, how many marines it lost, and whether it won. The
 * member lists start empty and their getters return the stored lists themselves, so callers fill
 * them in place. EngagementResult's constructor reads the winner flag to place this result as
 * winner or loser, so setWinner must be called before that object is built.
 */
package com.fs.starfarer.campaign.autoresolve;

import com.fs.starfarer.api.campaign.EngagementResultForFleetAPI;
import com.fs.starfarer.api.combat.DeployedFleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CrewComposition;
import com.fs.starfarer.combat.CombatFleetManager;

import java.util.ArrayList;
import java.util.List;

public class FleetEngagementResult implements EngagementResultForFleetAPI {
	private CampaignFleet fleet;
	private FleetGoal goal;
	private List<FleetMemberAPI> deployed = new ArrayList<>();
	private List<FleetMemberAPI> reserves = new ArrayList<>();
	private List<FleetMemberAPI> destroyed = new ArrayList<>();
	private List<FleetMemberAPI> disabled = new ArrayList<>();
	private List<FleetMemberAPI> retreated = new ArrayList<>();
	private CrewComposition crew = new CrewComposition();
	private int marinesLost = 0;
	/**
	 * Stays null until setAllEverDeployed is called, and is null again after resetAllEverDeployed;
	 * getAllEverDeployedCopy passes that null through rather than returning an empty list.
	 */
	private List<CombatFleetManager.DeployedFleetMember> allEverDeployed = null;
	private boolean winner = false;
	/**
	 * Set once at construction; EngagementResult.didPlayerWin reports this flag from whichever
	 * result it holds as the winner.
	 */
	private final boolean player;
	
	public FleetEngagementResult(CampaignFleet fleet, FleetGoal goal, boolean isPlayer) {
		this.fleet = fleet;
		this.goal = goal;
		this.player = isPlayer;
	}
	public int getMarinesLost() {
		return marinesLost;
	}
	public boolean isPlayer() {
		return player;
	}
	public boolean isWinner() {
		return winner;
	}
	public void setWinner(boolean winner) {
		this.winner = winner;
	}
	public List<CombatFleetManager.DeployedFleetMember> getAllEverDeployed() {
		return allEverDeployed;
	}
	public void setAllEverDeployed(List<CombatFleetManager.DeployedFleetMember> allEverDeployed) {
		this.allEverDeployed = allEverDeployed;
	}
	public void resetAllEverDeployed() {
		this.allEverDeployed = null;
	}
	
	public CampaignFleet getFleet() {
		return fleet;
	}
	public List<FleetMemberAPI> getDeployed() {
		return deployed;
	}
	public List<FleetMemberAPI> getDestroyed() {
		return destroyed;
	}
	public List<FleetMemberAPI> getDisabled() {
		return disabled;
	}
	public List<FleetMemberAPI> getRetreated() {
		return retreated;
	}
	public List<FleetMemberAPI> getReserves() {
		return reserves;
	}
	public FleetGoal getGoal() {
		return goal;
	}
	public void setGoal(FleetGoal goal) {
		this.goal = goal;
	}
	public void setMarinesLost(int marinesLost) {
		this.marinesLost = marinesLost;
	}
	/**
	 * Adds to the running total, whereas setMarinesLost replaces it.
	 */
	public void addMarinesLost(int marinesLost) {
		this.marinesLost += marinesLost;
	}
	
	/**
	 * Builds a new list typed to the API element type that holds the same element objects, so
	 * adding to or removing from the returned list leaves the stored list unchanged, while changes
	 * to the members themselves are shared.
	 */
	public List<DeployedFleetMemberAPI> getAllEverDeployedCopy() {
		if (allEverDeployed == null) return null;
		List<DeployedFleetMemberAPI> result = new ArrayList<DeployedFleetMemberAPI>();
		result.addAll(allEverDeployed);
		return result;
	}

	
}
