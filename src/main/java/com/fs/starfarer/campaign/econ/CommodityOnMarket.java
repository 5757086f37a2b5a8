/*
 * Holds one commodity's state on one market: stockpile, projected incoming amount, supply and
 * greed stats, the demand entry for its demand class, a flow object and a player price modifier.
 * Two price calculators turn the demand entry's base commodity, demand value and greed into buy
 * and sell prices. updateCalc fills these calculators and has to run before they are read:
 * readResolve calls it after deserialization, but the constructor does not. Stockpile accessors
 * reject or reset non-finite values. Exotic commodities get a cached utility that grows with
 * distance from their origin market.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.campaign.econ.contract.CommodityFlow;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

public class CommodityOnMarket implements DoNotObfuscate, CommodityOnMarketAPI {

	private Market market;
	private String commodityId;
	private float stockpile = 0;
	private float projectedIncoming = 0;
	/**
	 * Transient, so it is not saved; readResolve looks it up again from commodityId.
	 */
	private transient CommoditySpec commodity;
	/**
	 * Transient and recreated in readResolve; it holds no prices until updateCalc runs.
	 */
	private transient PriceCalculator supplyPrice = new PriceCalculator();
	private transient PriceCalculator demandPrice = new PriceCalculator();
	private MutableStat supply = new MutableStat(0f);
	
	private MutableStat greed = new MutableStat(0f);
	/**
	 * Fetched from the market's demand data by demand class, so commodities of one class can share
	 * this object.
	 */
	private MarketDemand demand;
	private CommodityFlow flow;
	
	private StatBonus playerMod = new StatBonus();
	
	/**
	 * Cache flag for getUtilityOnMarket; nothing in this class ever clears it.
	 */
	private boolean exoticUtilityComputed = false;
	private float exoticUtility;
	
	
	/**
	 * Serialization hook: restores the transient spec from its id, supplies a player modifier and
	 * flow when the saved data has none, and rebuilds both price calculators before recomputing
	 * them.
	 */
	Object readResolve() {
		commodity = EconomyLoader.getCommoditySpec(commodityId);
		if (playerMod == null) playerMod = new StatBonus();
		if (flow == null) flow = new CommodityFlow(this, market.getId());
		supplyPrice = new PriceCalculator();
		demandPrice = new PriceCalculator();
		updateCalc();
		return this;
	}
	
	public boolean isNonEcon() {
		return getCommodity().hasTag("nonecon");
	}
	
	public CommodityFlow getFlow() {
		return flow;
	}

	public StatBonus getPlayerPriceMod() {
		return playerMod;
	}

	public String getId() {
		return commodityId;
	}
	
	@Override
	public String toString() {
		String r = "";
		
		r += commodity.getName() + "\n";
		r += "\t库存: " + (int)stockpile + "\n";
		r += "\t供应: " + (int)supply.getModifiedValue() + " 需求: " + (int)demand.getDemandValue() + 
									" 贪婪: " + (int)greed.getModifiedValue() + "\n";
		r += "\t购买: " + (int)market.getDemandPrice(commodity.getId(), 1, false) + " 星币每个\n";
		r += "\t出售: " + (int)market.getSupplyPrice(commodity.getId(), 1, false) + " 星币每个\n";
		return r;
	}

	public float getProjectedIncoming() {
		return projectedIncoming;
	}

	public void setProjectedIncoming(float projectedIncoming) {
		this.projectedIncoming = projectedIncoming;
	}

	public void addToProjectedIncoming(float add) {
		this.projectedIncoming += add;
	}
	
	/**
	 * Clamps at zero, so removing more than was projected leaves zero rather than a negative
	 * amount.
	 */
	public void removeFromProjectedIncoming(float remove) {
		this.projectedIncoming -= remove;
		if (this.projectedIncoming < 0) {
			this.projectedIncoming = 0;
		}
	}
	
	public CommodityOnMarket(Market market, String commodityId) {
		commodity = EconomyLoader.getCommoditySpec(commodityId);
		this.commodityId = commodityId;
		this.market = market;
		demand = market.getDemandData().getDemand(commodity.getDemandClass());
		
		flow = new CommodityFlow(this, market.getId());
	}
	
	/**
	 * Both calculators use the base commodity's price divided by its utility (price 100 and
	 * utility 2 give 50); the buy side adds greed scaled by GREED_TO_DEMAND_PRICE_MULT, while the
	 * sell side adds greed unscaled.
	 */
	public void updateCalc() {
		CommoditySpec base = demand.getBaseCommodity();
				
		demandPrice.setBasePrice(base.getBasePrice() / base.getUtility());
		demandPrice.setVariability(base.getPriceVariability());
		demandPrice.setDemand(demand.getDemandValue() + greed.getModifiedValue() * Economy.GREED_TO_DEMAND_PRICE_MULT);
		
		supplyPrice.setBasePrice(base.getBasePrice() / base.getUtility());
		supplyPrice.setVariability(base.getPriceVariability());
		supplyPrice.setDemand(demand.getDemandValue() + greed.getModifiedValue());
	}

	
	public PriceCalculator getDemandPrice() {
		return demandPrice;
	}

	public PriceCalculator getSupplyPrice() {
		return supplyPrice;
	}

	public CommoditySpec getCommodity() {
		return commodity;
	}

	public void setCommodity(CommoditySpec commodity) {
		this.commodity = commodity;
	}
	
	public MutableStat getGreed() {
		return greed;
	}
	public float getGreedValue() {
		return greed.getModifiedValue();
	}
	public MutableStat getSupply() {
		return supply;
	}
	/**
	 * Raises any positive supply below ABSOLUTE_MIN_NON_ZERO_SUPPLY to that minimum; zero and
	 * negative values pass through unchanged.
	 */
	public float getSupplyValue() {
		float s = supply.getModifiedValue();
		if (s > 0 && s < Economy.ABSOLUTE_MIN_NON_ZERO_SUPPLY) {
			s = Economy.ABSOLUTE_MIN_NON_ZERO_SUPPLY;
		}
		return s;
	}
	public MarketDemand getDemand() {
		return demand;
	}
	
	public String getDemandClass() {
		return demand.getDemandClass();
	}
	public float getStockpile() {
		// 0 * x differs from itself only when x is NaN or infinite, because 0 times infinity is
		// NaN; such a stockpile is reset to zero when read.
		if (0 * stockpile != 0 * stockpile) {
			stockpile = 0;
		}
		return stockpile;
	}
	public void setStockpile(float stockpile) {
		// Non-finite input is ignored and the stockpile keeps its old value.
		if (0 * stockpile != 0 * stockpile) return;
		this.stockpile = stockpile;
	}
	public void addToStockpile(float add) {
		if (0 * add != 0 * add) return;
		this.stockpile += add;
	}
	/**
	 * Non-finite amounts are ignored, and the result is clamped at zero.
	 */
	public void removeFromStockpile(float remove) {
		if (0 * remove != 0 * remove) return;
		this.stockpile -= remove;
		if (this.stockpile < 0) {
			this.stockpile = 0;
		}
	}
	public Market getMarket() {
		return market;
	}
	
	/**
	 * Stockpile left after reserving this commodity's share of consumed demand. With stockpile
	 * 100, demand 50, non-consuming demand 10 and fraction 0.5, the result is 100 - 40 * 0.5 = 80;
	 * it never drops below zero.
	 */
	public float getAboveDemandStockpile() {
		String demandClass = getDemandClass();
		MarketDemand data = market.getDemand(demandClass);
		float f = market.getProportionalDemandFraction(this);
		
		float value = data.getDemandValue();
		float nc = data.getNonConsumingDemandValue();
		if (isPersonnel()) nc = 0f; // personnel (crew, marines) are never consumed
		return Math.max(0, getStockpile() - (value - nc) * f);
	}
	
	
	/**
	 * Utility of the commodity on this market. Differs from the commodity's own utility only for exotics,
	 * whose utility grows with the distance from their origin market.
	 */
	public float getUtilityOnMarket() {
		// Non-exotics return the spec's utility directly, with no caching.
		if (!commodity.isExotic()) return commodity.getUtility();
		
		if (exoticUtilityComputed || 0 * exoticUtility != 0 * exoticUtility) return exoticUtility;
		
		Market origin = market.getEconomy().getMarket(commodity.getOrigin());
		// When there is no known origin market, the plain utility is cached.
		if (origin == null) {
			exoticUtility = commodity.getUtility();
			exoticUtilityComputed = true;
			return exoticUtility;
		}
		float distance = Utils.getDistance(origin.getLocation(), market.getLocation());
		
		float max = market.getEconomy().getMaxExoticDemandAtRange();
		// Keeps the divisor at least 1, so a zero or tiny range cannot blow up the ratio.
		if (max < 1) max = 1;
		float base = 1f;
		
		// The factor rises from 1 at the origin to 2 at or beyond max range: distance 500 with max
		// 1000 gives 1.5, so utility 2 becomes 3.
		float factor = base + 1f * Math.min(distance / max, 1f);
		
		exoticUtility = factor * commodity.getUtility();
		exoticUtilityComputed = true;
		
		return exoticUtility;
	}
	
	
	public boolean isPersonnel() {
		String demandClass = getDemandClass();
		return demandClass.equals("crew") || demandClass.equals("marines");
	}

	public boolean isFuel() {
		return getDemandClass().equals("fuel");
	}
	
	/**
	 * Prints the sign and value of a tiny negative float, then shows that the non-finite test is
	 * true for positive infinity.
	 */
	public static void main(String[] args) {
		float f = -1e-45f / 2f;
		System.out.println(f < 0);
		System.out.println(f);
		System.out.println(-f);
		
		f = Float.POSITIVE_INFINITY;
		System.out.println(0 * f != 0 * f);
	}
}
