/*
 * A condition attached to a market, with the plugin that applies its effects.
 */
package com.fs.starfarer.api.campaign.econ;

public interface MarketConditionAPI {
	String getId();
	/** The condition's id made unique per instance, the source id of the modifiers it applies. */
	String getIdForPluginModifications();
	MarketConditionPlugin getPlugin();
	boolean isSurveyed();
	void setSurveyed(boolean isSurveyed);
}
