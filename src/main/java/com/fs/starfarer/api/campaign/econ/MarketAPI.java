/*
 * A market as scripts and the campaign see it: a full economic Market or a condition-only
 * PlanetConditionMarket.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.CommDirectoryAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;

import java.util.List;

public interface MarketAPI {

	/** How much of a market's conditions the player has surveyed. */
	public static enum SurveyLevel {
		NONE,
	}

	String getId();
	String getName();
	int getSize();
	FactionAPI getFaction();
	String getParent();
	boolean isChildOf(MarketAPI possibleParent);

	SectorEntityToken getPrimaryEntity();
	PlanetAPI getPlanetEntity();
	MemoryAPI getMemory();
	CommDirectoryAPI getCommDirectory();
	void addPerson(PersonAPI person);
	void advance(float amount);

	MutableStat getStability();
	float getDemandMetFraction();
	float getAverageSoldLastT();
	float getAverageBoughtLastT();
	float getAverageSmuggledLastT();

	List<CommodityOnMarketAPI> getAllCommodities();
	/** The commodity's entry on this market, made on first request. */
	CommodityOnMarketAPI getCommodityData(String commodityId);
	MarketDemandAPI getDemand(String demandClass);
	float getSupplyPrice(String commodityId, double quantity, boolean includePlayerPriceMod);
	float getDemandPrice(String commodityId, double quantity, boolean includePlayerPriceMod);

	boolean hasSubmarket(String specId);
	List<SubmarketAPI> getSubmarketsCopy();

	boolean isPlanetConditionMarketOnly();
	void setPlanetConditionMarketOnly(boolean isPlanetConditionMarketOnly);
	boolean isForceNoConvertOnSave();
}
