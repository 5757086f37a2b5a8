/*
 * A battle between two campaign fleets, each the first fleet of its side.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;

import java.util.ArrayList;
import java.util.List;

public class Battle implements BattleAPI {
	private List<CampaignFleetAPI> sideOne = new ArrayList<CampaignFleetAPI>();
	private List<CampaignFleetAPI> sideTwo = new ArrayList<CampaignFleetAPI>();

	public Battle(CampaignFleetAPI fleet1, CampaignFleetAPI fleet2) {
		sideOne.add(fleet1);
		sideTwo.add(fleet2);
	}
}
