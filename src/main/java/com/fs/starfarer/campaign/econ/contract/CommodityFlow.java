/*
 * One commodity's trade with other markets, kept per partner market as open or smuggled imports
 * and exports. Each record is a running total of quantity and price that fades as days pass
 * (advance), so the totals measure the trade of roughly the last WINDOW_DAYS.
 */
package com.fs.starfarer.campaign.econ.contract;

import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.util.DoNotObfuscate;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommodityFlow implements DoNotObfuscate {

	public static final float WINDOW_DAYS = 30f;

	/** Quantity and price traded with one partner market. */
	public static class Trade implements DoNotObfuscate {
		private float quantity;
		private float price;

		public void add(float quantity, float price) {
			this.quantity += quantity;
			this.price += price;
		}

		void fade(float mult) {
			quantity *= mult;
			price *= mult;
		}
	}

	private CommodityOnMarket commodity;
	private String marketId;
	private Map<String, Trade> importsOpen = new HashMap<String, Trade>();
	private Map<String, Trade> importsSmuggled = new HashMap<String, Trade>();
	private Map<String, Trade> exportsOpen = new HashMap<String, Trade>();
	private Map<String, Trade> exportsSmuggled = new HashMap<String, Trade>();

	public CommodityFlow(CommodityOnMarket commodity, String marketId) {
		this.commodity = commodity;
		this.marketId = marketId;
	}

	public Trade getImportsOpen(String otherMarketId) {
		return get(importsOpen, otherMarketId);
	}

	public Trade getImportsSmuggled(String otherMarketId) {
		return get(importsSmuggled, otherMarketId);
	}

	public Trade getExportsOpen(String otherMarketId) {
		return get(exportsOpen, otherMarketId);
	}

	public Trade getExportsSmuggled(String otherMarketId) {
		return get(exportsSmuggled, otherMarketId);
	}

	private static Trade get(Map<String, Trade> map, String otherMarketId) {
		Trade trade = map.get(otherMarketId);
		if (trade == null) {
			trade = new Trade();
			map.put(otherMarketId, trade);
		}
		return trade;
	}

	/** Price of the open imports. */
	public float getTotalIncomingPrice() {
		return getTotalIncomingPrice(false);
	}

	/** Price of the open exports. */
	public float getTotalOutgoingPrice() {
		return getTotalOutgoingPrice(false);
	}

	public float getTotalIncomingPrice(boolean smuggled) {
		return total(smuggled ? importsSmuggled : importsOpen);
	}

	public float getTotalOutgoingPrice(boolean smuggled) {
		return total(smuggled ? exportsSmuggled : exportsOpen);
	}

	private static float total(Map<String, Trade> map) {
		float sum = 0;
		for (Trade trade : map.values()) sum += trade.price;
		return sum;
	}

	public void advance(float days) {
		float mult = (float) Math.exp(-days / WINDOW_DAYS);
		for (Map<String, Trade> map : Arrays.asList(importsOpen, importsSmuggled, exportsOpen, exportsSmuggled)) {
			for (Trade trade : map.values()) trade.fade(mult);
		}
	}
}
