/*
 * A commodity spec whose constructors both default price variability to V4; the three-argument
 * form also sets id, name and base price through the base class.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.PriceVariability;

public class CommoditySpec extends BaseCommoditySpec implements CommoditySpecAPI {
	
	public CommoditySpec() {
		setPriceVariability(PriceVariability.V4);
	}
	public CommoditySpec(String id, String name, float basePrice) {
		setId(id);
		setName(name);
		setBasePrice(basePrice);
		setPriceVariability(PriceVariability.V4);
	}	
}
