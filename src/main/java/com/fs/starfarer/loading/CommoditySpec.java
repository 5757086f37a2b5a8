/*
 * A commodity spec whose constructors both default price variability to V4; the three-argument
 * form also sets id, name and base price through the base class. In the economy every commodity
 * is its own demand class (so it is that class's primary commodity), worth one unit of utility,
 * traded in units of one, with no tags, and not exotic.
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

	public String getDemandClass() {
		return getId();
	}
	public boolean isPrimary() {
		return getId().equals(getDemandClass());
	}
	public float getUtility() {
		return 1f;
	}
	public float getEconUnit() {
		return 1f;
	}
	public boolean hasTag(String tag) {
		return false;
	}
	public boolean isExotic() {
		return false;
	}
	/** The market an exotic commodity comes from; none, as no commodity is exotic. */
	public String getOrigin() {
		return null;
	}
	/** Cargo space one unit takes, and the most units one cargo stack holds. */
	public float getCargoSpace() {
		return 1f;
	}
	public float getStackSize() {
		return 100f;
	}
	/** UI sounds for picking a stack up and dropping it: the default cargo sounds. */
	public String getSoundId() {
		return "ui_cargo_default";
	}
	public String getSoundIdDrop() {
		return "ui_cargo_default_drop";
	}
}
