/*
 * What a battle is built from: handed to the campaign UI when a fight starts - the player's fleet
 * and the other fleet, each with its goal.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetGoal;

public class BattleCreationContext {
	private CampaignFleetAPI playerFleet;
	private FleetGoal playerGoal;
	private CampaignFleetAPI otherFleet;
	private FleetGoal otherGoal;

	public BattleCreationContext(CampaignFleetAPI playerFleet, FleetGoal playerGoal, CampaignFleetAPI otherFleet, FleetGoal otherGoal) {
		this.playerFleet = playerFleet;
		this.playerGoal = playerGoal;
		this.otherFleet = otherFleet;
		this.otherGoal = otherGoal;
	}

	public CampaignFleetAPI getPlayerFleet() {
		return playerFleet;
	}

	public FleetGoal getPlayerGoal() {
		return playerGoal;
	}

	public CampaignFleetAPI getOtherFleet() {
		return otherFleet;
	}

	public FleetGoal getOtherGoal() {
		return otherGoal;
	}
}
