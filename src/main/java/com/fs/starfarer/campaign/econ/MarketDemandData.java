/*
 * A market's demand entries, one MarketDemand per demand class, created on first request.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketDemandData implements DoNotObfuscate {

	private final Market market;
	/**
	 * Linked map, so getDemands and getDemandList list classes in the order first requested.
	 */
	private Map<String, MarketDemand> demands = new LinkedHashMap<String, MarketDemand>();

	public MarketDemandData(Market market) {
		this.market = market;
	}

	/**
	 * Never null: a class seen first creates and stores its entry, later calls return that same
	 * one.
	 */
	public MarketDemand getDemand(String demandClass) {
		MarketDemand demand = demands.get(demandClass);
		if (demand == null) {
			demand = new MarketDemand(market, demandClass);
			demands.put(demandClass, demand);
		}
		return demand;
	}

	public Map<String, MarketDemand> getDemands() {
		return demands;
	}

	public List<MarketDemand> getDemandList() {
		// A new list each call; changing it leaves the map alone, though the entries are shared.
		return new ArrayList<MarketDemand>(demands.values());
	}
}
