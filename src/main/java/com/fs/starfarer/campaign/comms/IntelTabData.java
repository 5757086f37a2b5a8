/*
 * What the intel tab shows besides messages: the price line items recorded per commodity and
 * submarket. performCleanup forgets line items older than LINE_ITEM_MAX_AGE_DAYS.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.IntelDataAPI;
import com.fs.starfarer.api.campaign.PlayerMarketTransaction.TransactionLineItem;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IntelTabData implements IntelDataAPI, DoNotObfuscate {
	public static final float LINE_ITEM_MAX_AGE_DAYS = 60f;

	/** Line items grouped by cargo type and item id. */
	public static class LineItemData implements DoNotObfuscate {
		private Map<String, List<TransactionLineItem>> items = new HashMap<String, List<TransactionLineItem>>();

		/** The live list for the type and id, created empty on first use. */
		public List<TransactionLineItem> getList(CargoAPI.CargoItemType type, String id) {
			String key = type + ":" + id;
			List<TransactionLineItem> list = items.get(key);
			if (list == null) {
				list = new ArrayList<TransactionLineItem>();
				items.put(key, list);
			}
			return list;
		}

		public void addItem(TransactionLineItem item) {
			getList(item.getCargoType(), item.getId()).add(item);
		}

		void removeOlderThan(long timestamp) {
			for (Iterator<List<TransactionLineItem>> i = items.values().iterator(); i.hasNext();) {
				List<TransactionLineItem> list = i.next();
				for (Iterator<TransactionLineItem> j = list.iterator(); j.hasNext();) {
					if (j.next().getTimestamp() < timestamp) j.remove();
				}
				if (list.isEmpty()) i.remove();
			}
		}
	}

	private LineItemData lineItemData = new LineItemData();

	public LineItemData getLineItemData() {
		return lineItemData;
	}

	public void performCleanup() {
		long now = CampaignEngine.getInstance().getClock().getTimestamp();
		lineItemData.removeOlderThan(now - (long) (LINE_ITEM_MAX_AGE_DAYS * 86400000d));
	}
}
