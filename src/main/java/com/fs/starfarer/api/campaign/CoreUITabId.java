/*
 * The tabs of the campaign core UI, each opened through CampaignUIAPI.showCoreUITab: the map of
 * the current location, the cargo (and trade, at a market), the fleet, and the refit of a ship.
 */
package com.fs.starfarer.api.campaign;

public enum CoreUITabId {
	MAP,
	CARGO,
	FLEET,
	REFIT,
}
