/*
 * The script behind a market condition; its spec names the class and makes a new one per market.
 */
package com.fs.starfarer.api.campaign.econ;

public interface MarketConditionPlugin {
}
