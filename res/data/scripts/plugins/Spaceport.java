package data.scripts.plugins;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;

/**
 * A port for fleets: the market supplies what they buy (supplies, fuel, food) and keeps stores of
 * them, which it starts with full (the economy's step moves ore alone, so only trade changes them).
 */
public class Spaceport extends PlainCondition {
	public static final float SUPPLIES = 200f, FUEL = 400f, FOOD = 300f;

	public void init(MarketAPI market, MarketConditionAPI condition) {
		super.init(market, condition);
		market.getCommodityData("supplies").addToStockpile(SUPPLIES);
		market.getCommodityData("fuel").addToStockpile(FUEL);
		market.getCommodityData("food").addToStockpile(FOOD);
	}

	public void apply(String id) {
		supply(id, "supplies", 20f);
		supply(id, "fuel", 40f);
		supply(id, "food", 30f);
		keep(id, "supplies", SUPPLIES);
		keep(id, "fuel", FUEL);
		keep(id, "food", FOOD);
	}
}
