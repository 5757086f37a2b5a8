/*
 * The modifiable stats a market carries besides its commodities; conditions and events add their
 * modifiers here.
 */
package com.fs.starfarer.campaign.fleet;

public class MutableMarketStats {
}
