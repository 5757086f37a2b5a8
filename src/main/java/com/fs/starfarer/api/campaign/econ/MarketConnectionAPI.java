/*
 * The trade link between two markets of the economy.
 */
package com.fs.starfarer.api.campaign.econ;

public interface MarketConnectionAPI {
}
