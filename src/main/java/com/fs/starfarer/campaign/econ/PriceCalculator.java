/*
 * Prices a quantity of goods as the integral of a unit price that falls as the stockpile rises. At
 * stockpile x, the unit price is basePrice × ((2·demand+1)/(x+demand+1))^exponent, so at a
 * stockpile equal to demand it equals basePrice. Each setter marks the cached factor stale, and it
 * is recomputed on the next price query.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.PriceVariability;
import com.fs.util.DoNotObfuscate;

public class PriceCalculator implements DoNotObfuscate {

	private double basePrice = 1;
	private double demand = 0;
	private double exponent = 1.6f;
	
	private boolean needsUpdate = true;
	private double mult;
	
	public PriceCalculator() {
		setVariability(PriceVariability.V4);
	}
	
	public void setBasePrice(float price) {
		this.basePrice = price;
		needsUpdate = true;
	}
	
	public void setDemand(float demand) {
		if (demand < Economy.MIN_DEMAND_FOR_PRICING) demand = Economy.MIN_DEMAND_FOR_PRICING;
		this.demand = demand;
		needsUpdate = true;
	}
	
	public double getD() {
		return demand;
	}
	
	public void setVariability(PriceVariability variability) {
		this.exponent = variability.v;
		needsUpdate = true;
	}

	private void update() {
		mult = basePrice * Math.pow(2 * demand + 1, exponent);
		needsUpdate = false;
	}
	
	public static void main(String[] args){
		PriceCalculator calculator= new PriceCalculator();
		calculator.setBasePrice(50f);//单位基价
		calculator.setDemand(100f);
		calculator.setVariability(PriceVariability.V10);
		calculator.update();
	}
	/**
	 * 在当前储备量下移除一个单位商品的价格。
	 * @param currency 当前储备量
	 * @return
	 */
	public float getPrice(double currency) {
		return getRemovePrice(currency, 1); 
	}
	
	/**
	 * @param curr 当前储备量 
	 * @param incoming
	 * @return
	 */
	public float getAddPrice(double curr, double incoming) {
		curr += Economy.MIN_STOCKPILE_FOR_PRICING;
		return getPrice(curr, curr + incoming);
	}
	/**
	 * @param curr 当前储备量 
	 * @param outgoing
	 * @return
	 */
	public float getRemovePrice(double curr, double outgoing) {
		curr += Economy.MIN_STOCKPILE_FOR_PRICING;
		// Removing integrates over the units just below the padded stockpile and adding over those
		// just above, so the same amount costs more to take out than it brings in.
		return getPrice(curr - outgoing, curr);
	}

	private float getPrice(double from, double to) {
		if (needsUpdate) update();
		
		if (from < 0) from = 0;
		if (to < 0) to = 0;
		
		// Closed form of the integral from from to to. E.g. with demand 0 and exponent 2, going
		// from stock 0 to 1 gives basePrice·(1−1/2), half the base price.
		double fromTerm = Math.pow(from + demand + 1, 1 - exponent);
		double toTerm = Math.pow(to + demand + 1, 1 - exponent);
		float result = (float) ((mult * (toTerm - fromTerm)) / (1 - exponent));
		if (result <= 0) result = 0;
		return result;
	}
}
