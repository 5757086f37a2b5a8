/*
 * A market's demand for one demand class of commodities.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

public interface MarketDemandAPI {
	/** The demand, which conditions modify under their ids. */
	MutableStat getDemand();
	/** The part of the demand the market keeps on hand rather than uses up. */
	MutableStat getNonConsumingDemand();
	float getDemandValue();
	/** The share of the demand met by the market's holdings, 0 to 1. */
	float getClampedFractionMet();
	/** The commodity the demand class is named after, which prices it. */
	CommoditySpecAPI getBaseCommodity();
}
