/*
 * A commodity spec whose constructors all default price variability to V4; the three-argument
 * form also sets id, name and base price through the base class; the row form reads the rest
 * from commodities.csv. In the economy every commodity is its own demand class (so it is that
 * class's primary commodity).
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.PriceVariability;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommoditySpec extends BaseCommoditySpec implements CommoditySpecAPI {
	private float utility = 1f;
	private float econUnit = 1f;
	private float cargoSpace = 1f;
	private float stackSize = 100f;
	private Set<String> tags = new HashSet<String>();
	private String origin;
	
	public CommoditySpec() {
		setPriceVariability(PriceVariability.V4);
	}
	public CommoditySpec(String id, String name, float basePrice) {
		setId(id);
		setName(name);
		setBasePrice(basePrice);
		setPriceVariability(PriceVariability.V4);
	}	
	/**
	 * A commodities.csv row: id, name, base price, and where given utility, econ unit, cargo space,
	 * stack size, tags (comma-separated; "exotic" makes it exotic, "nonecon" keeps it out of the
	 * economy) and origin (an exotic's market).
	 */
	public CommoditySpec(JSONObject row) throws JSONException {
		this(row.getString("id"), row.getString("name"), (float) row.getDouble("base price"));
		utility = (float) row.optDouble("utility", utility);
		econUnit = (float) row.optDouble("econ unit", econUnit);
		cargoSpace = (float) row.optDouble("cargo space", cargoSpace);
		stackSize = (float) row.optDouble("stack size", stackSize);
		tags.addAll(JsonHelper.getCsvWords(row, "tags"));
		if (!row.optString("origin").isEmpty()) origin = row.getString("origin");
	}

	public String getDemandClass() {
		return getId();
	}
	public boolean isPrimary() {
		return getId().equals(getDemandClass());
	}
	public float getUtility() {
		return utility;
	}
	public float getEconUnit() {
		return econUnit;
	}
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
	public boolean isExotic() {
		return hasTag("exotic");
	}
	/** The market an exotic commodity comes from, or null. */
	public String getOrigin() {
		return origin;
	}
	/** Cargo space one unit takes, and the most units one cargo stack holds. */
	public float getCargoSpace() {
		return cargoSpace;
	}
	public float getStackSize() {
		return stackSize;
	}
	/** UI sounds for picking a stack up and dropping it: the default cargo sounds. */
	public String getSoundId() {
		return "ui_cargo_default";
	}
	public String getSoundIdDrop() {
		return "ui_cargo_default_drop";
	}
}
