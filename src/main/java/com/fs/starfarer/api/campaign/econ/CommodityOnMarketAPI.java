/*
 * One commodity's stockpile, supply and demand on one market.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

public interface CommodityOnMarketAPI {
	String getId();
	String getDemandClass();
	boolean isNonEcon();
	float getStockpile();
	void addToStockpile(float add);
	void removeFromStockpile(float remove);
	/** The stockpile beyond what the market's own consuming demand keeps back. */
	float getAboveDemandStockpile();
	MutableStat getSupply();
	float getProjectedIncoming();
	float getSupplyValue();
	float getUtilityOnMarket();
	MarketDemandAPI getDemand();
}
