/*
 * A market condition type as scripts see it.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;

public interface MarketConditionSpecAPI {
	MarketConditionPlugin getNewPluginInstance();
	float getOrder();
	String getId();
	String getName();
	String getDesc();
	String getIcon();
}
