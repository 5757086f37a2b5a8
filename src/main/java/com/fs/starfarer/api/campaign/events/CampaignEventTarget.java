/*
 * What a campaign event is about.
 */
package com.fs.starfarer.api.campaign.events;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

/**
 * Exposes what an event concerns through four getters: a sector entity, a location, a faction and
 * a market.
 */
public interface CampaignEventTarget {
	SectorEntityToken getEntity();
	LocationAPI getLocation();
	FactionAPI getFaction();
	MarketAPI getMarket();
}
