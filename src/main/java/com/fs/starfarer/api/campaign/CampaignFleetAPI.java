/*
 * A fleet on the campaign map, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface CampaignFleetAPI extends SectorEntityToken {
	FleetMemberAPI getFlagship();
	void setAI(CampaignFleetAIAPI ai);
	void setCommander(PersonAPI commander);
}
