/*
 * How steeply a commodity's price follows its stockpile: the exponent of the price curve, 0.4 per
 * step of the scale.
 */
package com.fs.starfarer.api.campaign.econ;

public enum PriceVariability {
	V4(1.6f),
	V10(4f);

	public final float v;

	private PriceVariability(float v) {
		this.v = v;
	}
}
