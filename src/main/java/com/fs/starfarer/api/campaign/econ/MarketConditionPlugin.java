/*
 * The script behind a market condition; its spec names the class and makes a new one per market.
 * apply and unapply add and remove the condition's effects under the given modifier id.
 */
package com.fs.starfarer.api.campaign.econ;

public interface MarketConditionPlugin {
	void init(MarketAPI market, MarketConditionAPI condition);
	void setParam(Object param);
	void apply(String id);
	void unapply(String id);
	/** True when the plugin is not saved and a fresh one is made on load. */
	boolean isTransient();
}
