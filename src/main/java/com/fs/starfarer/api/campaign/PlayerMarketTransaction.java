/*
 * A trade the player made at a market's submarket: its line items, what was bought and sold. Line
 * items also record price updates that the intel data keeps per commodity and submarket.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

import java.util.ArrayList;
import java.util.List;

public class PlayerMarketTransaction {

	/** UPDATE lines record a price seen at a market, not a trade. */
	public static enum LineItemType {
		UPDATE,
		BOUGHT,
		SOLD,
	}

	private MarketAPI market;
	private SubmarketAPI submarket;
	private List<TransactionLineItem> lineItems = new ArrayList<TransactionLineItem>();

	public PlayerMarketTransaction(MarketAPI market, SubmarketAPI submarket) {
		this.market = market;
		this.submarket = submarket;
	}

	public MarketAPI getMarket() {
		return market;
	}

	public SubmarketAPI getSubmarket() {
		return submarket;
	}

	public List<TransactionLineItem> getLineItems() {
		return lineItems;
	}

	/**
	 * One line of a transaction or one recorded price: the item, where, how many, the supply price
	 * and tariff, and (for updates) the demand price and tariff, at a clock timestamp.
	 */
	public static class TransactionLineItem {
		private String id;
		private LineItemType itemType;
		private CargoAPI.CargoItemType cargoType;
		private SubmarketAPI submarket;
		private float quantity;
		private float price;
		private float tariff;
		private long timestamp;
		private float demandPrice;
		private float demandTariff;

		public TransactionLineItem(String id, LineItemType itemType, CargoAPI.CargoItemType cargoType,
				SubmarketAPI submarket, float quantity, float price, float tariff, long timestamp) {
			this.id = id;
			this.itemType = itemType;
			this.cargoType = cargoType;
			this.submarket = submarket;
			this.quantity = quantity;
			this.price = price;
			this.tariff = tariff;
			this.timestamp = timestamp;
		}

		public String getId() {
			return id;
		}

		public CargoAPI.CargoItemType getCargoType() {
			return cargoType;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public LineItemType getItemType() {
			return itemType;
		}

		public SubmarketAPI getSubmarket() {
			return submarket;
		}

		public float getQuantity() {
			return quantity;
		}

		public void setDemandPrice(float demandPrice) {
			this.demandPrice = demandPrice;
		}

		public void setDemandTariff(float demandTariff) {
			this.demandTariff = demandTariff;
		}
	}
}
