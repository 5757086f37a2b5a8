/*
 * One market's accepted agreements in the contract economy, per demand class: the bids it made as
 * a supplier and the contracts it placed as a buyer.
 */
package com.fs.starfarer.campaign.econ.contract;

import com.fs.starfarer.campaign.econ.Market;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExistingMarketContracts implements DoNotObfuscate {
	public Market market;
	private Map<String, List<Bid>> bids = new HashMap<String, List<Bid>>();
	private Map<String, List<Contract>> contracts = new HashMap<String, List<Contract>>();

	private static <T> List<T> get(Map<String, List<T>> map, String demandClass) {
		List<T> list = map.get(demandClass);
		if (list == null) {
			list = new ArrayList<T>();
			map.put(demandClass, list);
		}
		return list;
	}

	public void addBid(String demandClass, Bid bid) {
		get(bids, demandClass).add(bid);
	}

	public void removeBid(String demandClass, Bid bid) {
		get(bids, demandClass).remove(bid);
	}

	/** A copy of the bids, cheapest per unit first, so they are honoured in that order. */
	public List<Bid> getSortedBids(String demandClass) {
		List<Bid> sorted = new ArrayList<Bid>(get(bids, demandClass));
		Collections.sort(sorted, new Comparator<Bid>() {
			public int compare(Bid a, Bid b) {
				return Float.compare(a.totalPrice / Math.max(1, a.quantity), b.totalPrice / Math.max(1, b.quantity));
			}
		});
		return sorted;
	}

	public void addContract(String demandClass, Contract contract) {
		get(contracts, demandClass).add(contract);
	}

	public void removeContract(String demandClass, Contract contract) {
		get(contracts, demandClass).remove(contract);
	}

	public List<Contract> getContracts(String demandClass) {
		return get(contracts, demandClass);
	}
}
