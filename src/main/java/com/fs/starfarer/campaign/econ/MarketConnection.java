/*
 * The trade link between two markets, keyed "idA|idB". A price crossing it becomes
 * (price * priceMult + priceFlat) run through the price mod, or through the smuggling mod when it
 * is smuggled; a disabled link carries no trade.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketConnectionAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.util.DoNotObfuscate;

public class MarketConnection implements DoNotObfuscate, MarketConnectionAPI {

	private String id;
	private float priceFlat = 0f;
	private float priceMult = 1f;
	private StatBonus priceMod = new StatBonus();
	private StatBonus smugglingMod = new StatBonus();
	private boolean enabled = true;
	private boolean allTradeIsSmuggling = false;

	public MarketConnection(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getMarketIdOne() {
		return id.substring(0, id.indexOf('|'));
	}

	public String getMarketIdTwo() {
		return id.substring(id.indexOf('|') + 1);
	}

	public void setPriceFlat(float priceFlat) {
		this.priceFlat = priceFlat;
	}

	public void setPriceMult(float priceMult) {
		this.priceMult = priceMult;
	}

	public StatBonus getPriceMod() {
		return priceMod;
	}

	public StatBonus getSmugglingMod() {
		return smugglingMod;
	}

	public float getModifiedPrice(float price) {
		return priceMod.computeEffective(price * priceMult + priceFlat);
	}

	public float getSmugglePrice(float price) {
		return smugglingMod.computeEffective(price * priceMult + priceFlat);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isAllTradeIsSmuggling() {
		return allTradeIsSmuggling;
	}

	public void setAllTradeIsSmuggling(boolean allTradeIsSmuggling) {
		this.allTradeIsSmuggling = allTradeIsSmuggling;
	}

	/** Two connections are equal when they link the same markets and price trade the same way. */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MarketConnection)) return false;
		MarketConnection o = (MarketConnection) obj;
		return id.equals(o.id) && enabled == o.enabled && allTradeIsSmuggling == o.allTradeIsSmuggling
				&& getModifiedPrice(0) == o.getModifiedPrice(0) && getModifiedPrice(1) == o.getModifiedPrice(1)
				&& getSmugglePrice(0) == o.getSmugglePrice(0) && getSmugglePrice(1) == o.getSmugglePrice(1);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
