/*
 * The behaviour of an ability an entity has (a fleet's emergency burn, transponder, ...).
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface AbilityPlugin {
	/** Called once, when the ability is given to the entity; id is the ability spec's id. */
	void init(String id, SectorEntityToken entity);

	boolean isActiveOrInProgress();

	/** Ends the ability's effect at once; called when the ability is removed while active. */
	void cleanup();

	/** The entity owning the ability opened the market's trade screen. */
	void fleetOpenedMarket(MarketAPI market);
}
