/*
 * A market's demand for one demand class of commodities.
 */
package com.fs.starfarer.api.campaign.econ;

public interface MarketDemandAPI {
	float getDemandValue();
	/** The share of the demand met by the market's holdings, 0 to 1. */
	float getClampedFractionMet();
	/** The commodity the demand class is named after, which prices it. */
	CommoditySpecAPI getBaseCommodity();
}
