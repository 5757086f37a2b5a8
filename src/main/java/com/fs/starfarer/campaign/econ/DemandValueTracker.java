/*
 * Tracks two market-wide values: a base value that sums priced demand and supply over economic
 * commodities, floored at 1000, and the fraction of priced demand currently met. updateMetDemand
 * recomputes both, so the getters return whatever the last call or the constructor produced. The
 * met fraction stays 1 until the first update.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.campaign.econ.MarketDemandAPI;
import com.fs.util.DoNotObfuscate;

import java.util.HashSet;
import java.util.Set;

public class DemandValueTracker implements DoNotObfuscate {
	public static final String MODIFIER_ID = "stability_supply_price_mod";
	
	private float baseValue;
	private Market market;
	private float demandMetFraction = 1f;
	public DemandValueTracker(Market market) {
		this.market = market;
		updateBaseValue();
	}

	
	private void updateBaseValue() {
		Profiler.begin("updateBaseValue");
		
		float total = 0;
		
		float demandValue = 0;
		float supplyValue = 0;
		
		Set<MarketDemand> demands = new HashSet<MarketDemand>();
		for (CommodityOnMarket com : market.getCommodities()) {
			if (com.isNonEcon()) continue;
			
			// several commodities can share one demand; count each demand only once
			if (!demands.contains(com.getDemand())) {
				demands.add(com.getDemand());
				demandValue += com.getDemand().getDemandValue() * com.getDemand().getBaseCommodity().getBasePrice() / 
						com.getDemand().getBaseCommodity().getUtility();
			}
			// Supply is summed per commodity at its own base price, unlike demand, which uses the
			// shared base commodity's price per utility.
			supplyValue += com.getSupplyValue() * com.getCommodity().getBasePrice();
		}
		
		total = demandValue + supplyValue;
		
		baseValue = total * 1f;
		if (baseValue <= 1000) baseValue = 1000;
		Profiler.end();
	}
	
	public void updateMetDemand() {
		updateBaseValue();
		
		float met = 0;
		float total = 0;
		for (MarketDemandAPI demand : market.getDemandData().getDemandList()) {
			// Demands of zero or less are skipped, so they neither add to nor dilute the met
			// fraction.
			if (demand.getDemandValue() <= 0) continue;
			float fraction = demand.getClampedFractionMet();
			float demandValue = demand.getDemandValue() * demand.getBaseCommodity().getBasePrice() / 
									demand.getBaseCommodity().getUtility();
			met += fraction * demandValue;
			total += demandValue;
		}
		
		if (met < 0) met = 0;
		// The floor of 1 prevents division by zero. For example, demands worth 100 and 300 that
		// are met at 1 and 0.5 give 250 / 400 = 0.625.
		if (total < 1) total = 1;
		
		demandMetFraction = met / total;
		
		if (demandMetFraction < 0) demandMetFraction = 0;
		if (demandMetFraction > 1) demandMetFraction = 1;
	}
	
	

	public float getDemandMetFraction() {
		return demandMetFraction;
	}

	public float getRawBaseValue() {
		return baseValue;
	}
	
	
}
