/*
 * A supplying market's offer on a contract: which commodity, how many units, the total price,
 * whether it is smuggled, and, once accepted, how many steps the agreement still runs.
 */
package com.fs.starfarer.campaign.econ.contract;

import com.fs.starfarer.campaign.econ.Market;
import com.fs.util.DoNotObfuscate;

public class Bid implements DoNotObfuscate {
	public Contract contract;
	public Market market;
	public String commodityId;
	public float totalPrice;
	public float quantity;
	public boolean smuggling;
	public float remainingDuration;
}
