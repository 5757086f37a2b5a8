/*
 * A commodity type as scripts see it.
 */
package com.fs.starfarer.api.campaign.econ;

public interface CommoditySpecAPI {
	float getBasePrice();
	/** How much of its demand class one unit meets. */
	float getUtility();
	/** The usual size of one trade, in units. */
	float getEconUnit();
}
