/*
 * The fields every commodity spec has: id, display name, base price and how strongly its price
 * follows supply.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.econ.PriceVariability;

public class BaseCommoditySpec {
	private String id;
	private String name;
	private float basePrice;
	private PriceVariability priceVariability;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getBasePrice() {
		return basePrice;
	}
	public void setBasePrice(float basePrice) {
		this.basePrice = basePrice;
	}
	public PriceVariability getPriceVariability() {
		return priceVariability;
	}
	public void setPriceVariability(PriceVariability priceVariability) {
		this.priceVariability = priceVariability;
	}
}
