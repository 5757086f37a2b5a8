/*
 * Tracks one market's demand for a commodity class as two stats, consuming and non-consuming, and
 * measures how well the market's holdings of that class meet it. Holdings are summed as utility
 * over every commodity of the class on the market, each weighted by its utility there, using the
 * stockpile, the projected incoming amount, the larger of the two, or supply. Small positive
 * demand is raised to a floor taken from settings.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketDemandAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.util.DoNotObfuscate;

public class MarketDemand implements DoNotObfuscate, MarketDemandAPI {

	private String demandClass;
	private MutableStat demand = new MutableStat(0);
	private MutableStat nonConsumingDemand = new MutableStat(0);
	/**
	 * Not saved; readResolve looks it up again from demandClass.
	 */
	private transient CommoditySpec baseCommodity;
	private final Market market;
	
	public MarketDemand(Market market, String demandClass) {
		this.market = market;
		this.demandClass = demandClass;
		baseCommodity = EconomyLoader.getCommoditySpec(demandClass);
	}
	
	Object readResolve() {
		baseCommodity = EconomyLoader.getCommoditySpec(demandClass);
		return this;
	}
	
	public MutableStat getDemand() {
		return demand;
	}
	/**
	 * The floor applies only to positive values; zero and negative values pass through unchanged.
	 * Example: a floor of 1 and a modified value of 0.3 return 1.
	 */
	public float getDemandValue() {
		float minNonZero = Economy.ABSOLUTE_MIN_NON_ZERO_DEMAND;
		float result = demand.getModifiedValue();
		if (result > 0 && result < minNonZero) {
			result = minNonZero;
		}
		return result;
	}
	
	public MutableStat getNonConsumingDemand() {
		return nonConsumingDemand;
	}
	
	public float getNonConsumingDemandValue() {
		float minNonZero = Economy.ABSOLUTE_MIN_NON_ZERO_DEMAND;
		// Scaled by the main demand's multiplier mods, so both values respond to the same
		// multipliers.
		float result = nonConsumingDemand.getModifiedValue() * demand.computeMultMod();
		if (result > 0 && result < minNonZero) {
			result = minNonZero;
		}
		return result;
	}
	
	
	public String getDemandClass() {
		return demandClass;
	}
	
	public CommoditySpec getBaseCommodity() {
		return baseCommodity;
	}

	
	public float getStockpileUtility() {
		float utility = 0;
		for (CommodityOnMarket commodity : market.getCommoditiesWithClass(demandClass)) {
			utility += commodity.getStockpile() * commodity.getUtilityOnMarket();
		}
		return utility;
	}
	
	public float getProjectedIncomingUtility() {
		float utility = 0;
		for (CommodityOnMarket commodity : market.getCommoditiesWithClass(demandClass)) {
			utility += commodity.getProjectedIncoming() * commodity.getUtilityOnMarket();
		}
		return utility;
	}
	
	/**
	 * Takes the maximum per commodity, not of the totals. Example: commodity A with stockpile 5
	 * and nothing incoming, and commodity B with 5 incoming and no stockpile, both at utility 1,
	 * give 10 here but only 5 under the max of totals used in getFractionMet.
	 */
	public float getHigherOfStockpileOrProjectedUtility() {
		float utility = 0;
		for (CommodityOnMarket commodity : market.getCommoditiesWithClass(demandClass)) {
			utility += Math.max(commodity.getStockpile(), commodity.getProjectedIncoming()) * commodity.getUtilityOnMarket();
		}
		return utility;
	}
	
	public float getSupplyUtility() {
		float utility = 0;
		for (CommodityOnMarket commodity : market.getCommoditiesWithClass(demandClass)) {
			utility += commodity.getSupplyValue() * commodity.getUtilityOnMarket();
		}
		return utility;
	}
	
	/**
	 * Non-positive demand counts as fully met; the result is not clamped and can exceed 1.
	 */
	public float getFractionMet() {
		float dem = getDemandValue();
		if (dem <= 0) return 1f;
		
		if (Economy.USE_PROJECTED_INCOMING_FOR_MET_DEMAND) {
			return Math.max(getProjectedIncomingUtility(), getStockpileUtility())/dem;
		}
		
		return getStockpileUtility()/dem;
	}

	/**
	 * Uses the same computation as getFractionMet, but clamps the result to the range 0 to 1.
	 */
	public float getClampedFractionMet() {
		float dem = getDemandValue();
		if (dem <= 0) return 1f;
		
		float met = 0;
		if (Economy.USE_PROJECTED_INCOMING_FOR_MET_DEMAND) {
			met = Math.max(getProjectedIncomingUtility(), getStockpileUtility())/dem;
		} else {
			met = getStockpileUtility()/dem;
		}
		if (met < 0) met = 0;
		if (met > 1) met = 1;
		return met;
	}
	
}
