/*
 * One submarket of a market (open market, black market, storage, ...).
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SubmarketPlugin;

public interface SubmarketAPI {
	MarketAPI getMarket();
	SubmarketPlugin getPlugin();
	float getTariff();
}
