/*
 * A fleet on the campaign map, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.fleet.FleetData;

/**
 * A fleet extends SectorEntityToken, so it has an id, a location, a faction and a memory like any
 * entity.
 */
public interface CampaignFleetAPI extends SectorEntityToken {
	FleetMemberAPI getFlagship();
	void setAI(CampaignFleetAIAPI ai);
	void setCommander(PersonAPI commander);
	FleetData getFleetData();
	CargoAPI getCargo();
	void setLocation(float x, float y);
	CampaignFleetAIAPI getAI();
	int getFleetPoints();
	/**
	 * maxDurationInDays caps, in game days, how long the assignment may last.
	 */
	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays);
	BattleAPI getBattle();
	float getTravelSpeed();
}
