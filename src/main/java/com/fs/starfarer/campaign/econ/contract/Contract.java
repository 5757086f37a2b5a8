/*
 * A market's offer to buy a quantity of one demand class in a round of the contract economy,
 * with the best bid made on it so far.
 */
package com.fs.starfarer.campaign.econ.contract;

import com.fs.starfarer.campaign.econ.Market;
import com.fs.util.DoNotObfuscate;

public class Contract implements DoNotObfuscate {
	public Market market;
	public String demandClass;
	public float quantity;
	public Bid bestBid;
}
