/*
 * The campaign's economy: its markets and the connections between them.
 */
package com.fs.starfarer.api.campaign.econ;

public interface EconomyAPI {
	/** The market with the id, or null. */
	MarketAPI getMarket(String id);
}
