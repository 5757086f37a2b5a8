/*
 * One commodity's stockpile, supply and demand on one market.
 */
package com.fs.starfarer.api.campaign.econ;

public interface CommodityOnMarketAPI {
	String getId();
	String getDemandClass();
	boolean isNonEcon();
	float getStockpile();
	float getProjectedIncoming();
	float getSupplyValue();
	float getUtilityOnMarket();
	MarketDemandAPI getDemand();
}
