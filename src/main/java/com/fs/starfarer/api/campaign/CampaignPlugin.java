/*
 * A plugin registered with the sector that picks the scripts for campaign situations.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;

public interface CampaignPlugin {
	/** The id by which the sector unregisters the plugin. */
	String getId();
	/** Puts facts about the whole sector into the global memory, before rules read it. */
	void updateGlobalFacts(MemoryAPI memory);
	void updateEntityFacts(SectorEntityToken entity, MemoryAPI memory);
	void updateMarketFacts(MarketAPI market, MemoryAPI memory);
	/** The plugin to handle a reputation action toward a faction, or null to leave it to others. */
	ReputationActionResponsePlugin pickReputationActionResponsePlugin(Object action, String factionId);
	ReputationActionResponsePlugin pickReputationActionResponsePlugin(Object action, PersonAPI person);
	FleetStubConverterPlugin pickFleetStubConverter(FleetStubAPI stub);
}
