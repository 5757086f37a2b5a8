/*
 * Runs a repeated auction that moves one demand class of goods between markets, one simulation
 * step at a time. Each round, every market with demand posts a buy contract, and every market with
 * goods on hand offers at most one bid, on the contract that gives it the best surplus per unit.
 * Winning bids move quantity between the per-step scratch entries in tempData and are kept in
 * existingContracts for a random number of steps, where they are honoured first in later steps.
 * After the rounds, the net result becomes each commodity's projected incoming, stockpiles move
 * toward it, and import and export flows are recorded. prepStockpiles must run before any bidding,
 * because it resets the amounts for sale.
 */
package com.fs.starfarer.campaign.econ.contract;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.MarketConnection;
import com.fs.starfarer.campaign.econ.MarketDemand;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContractEconomy implements DoNotObfuscate {
	
	/**
	 * Starting contract size as a fraction of max(demand, greed); for example, demand 10 gives a
	 * first contract of 5.
	 */
	public static final float INITIAL_CONTRACT_SIZE_MULT = 0.5f;
	/**
	 * An unfilled contract is multiplied by this for the next round, and a contract filled twice
	 * in a row is divided by it, so sizes halve or double.
	 */
	public static final float PROGRESSIVE_CONTRACT_SIZE_MULT = 0.5f;
	public static final float SELF_SALE_PROFIT_MULT = 1f;
	
	/**
	 * Fraction of the commodity's econ unit that sets the smallest contract; for example, econ
	 * unit 8 gives 2.
	 */
	public static final float MIN_UNIT_SIZE_MULT = 0.25f;
	/**
	 * New bids last a random whole number of steps from this value up to MAX_BID_DUR;
	 * processExistingContracts uses up 1 per step.
	 */
	public static final float MIN_BID_DUR = 5f;
	public static final float MAX_BID_DUR = 15f;
	
	public static boolean DEBUG = true;

	/**
	 * Holds only the current round's contracts; the list is cleared whenever contracts are
	 * generated for the first market.
	 */
	private List<Contract> contracts = new ArrayList<Contract>();
	/**
	 * Scratch data for a single step, keyed by market id plus "_" plus commodity id or demand
	 * class; it is cleared at the start of every redistributeSupply.
	 */
	private Map<String, TempCommodityData> tempData = new HashMap<String, TempCommodityData>();
	private Economy economy;
	
	/**
	 * Accepted bids and contracts, keyed by market id; they persist across steps until they
	 * expire, fail, or their market leaves the economy.
	 */
	private Map<String, ExistingMarketContracts> existingContracts = new HashMap<String, ExistingMarketContracts>();
	
	/**
	 * Creates the entry for a market the first time it is asked for, so callers never get null
	 * back.
	 */
	public ExistingMarketContracts getExistingContracts(Market market) {
		ExistingMarketContracts result = existingContracts.get(market.getId());
		if (result == null) {
			result = new ExistingMarketContracts();
			result.market = market;
			existingContracts.put(market.getId(), result);
		}
		return result;
	}
	
	/**
	 * Returns the live map, so changes made through it affect later steps.
	 */
	public Map<String, ExistingMarketContracts> getAcceptedContracts() {
		return existingContracts;
	}

	
	public ContractEconomy(Economy economy) {
		this.economy = economy;
	}
	
	public Economy getEconomy_2() {
		return economy;
	}
	
	/**
	 * A step only trades the "ore" demand class.
	 */
	public void nextStep() {
		redistributeSupply("ore");
	}
	
	
	/**
	 * The data for the previous step is dropped here, so every quantity for sale is computed again
	 * from the current stockpiles.
	 */
	public void redistributeSupply(String demandClass) {
		tempData.clear();
		
		DEBUG = false;
		if (DEBUG) {	
			System.out.println("");
			System.out.println("-----------------------------------------------------");
			System.out.println("--商品: " + demandClass + "----------------------");
			System.out.println("-----------------------------------------------------");
		}
		
		Profiler.begin("Pre-iteration setup");
		
		int pass = 1;
		// Conditions are reapplied before the stockpiles are prepared, so supply and demand values
		// are current for this step.
		for (Market market : economy.getMarkets()) {
			Profiler.begin("Reapplying market conditions");
			market.reapplyConditions();
			Profiler.end();
		}
		Profiler.end();
		
		
		Profiler.begin("Main iteration");
		
		prepStockpiles(demandClass);
		
		updateGreed(demandClass);
		
		Profiler.begin("Updating all prices");
		// Prices are updated before any contract is replayed or bid on, because every bid price is
		// read from them.
		economy.updateAllPrices();
		Profiler.end();

		// Existing agreements use up available goods before any new bids, so older trades take
		// priority within a step.
		processExistingContracts(demandClass, 1f);

		// Rounds go on while any sale crosses between markets, up to a limit of 200. Unfilled
		// contracts halve each round, so the loop also ends once no contract is larger than the
		// minimum size.
		int rounds = 200;
		for (int i = 0; i < rounds; i++) {
			if (DEBUG) {
				System.out.println("");
				System.out.println("-----------------------------------");
				System.out.println("---新一轮的报价 & 合同---");
				System.out.println("-----------------------------------");
			}
			
			generateContracts(demandClass);
			doRoundOfBids(demandClass);
			
			if (!processBidResults(contracts, false)) {
				// see if there's anything left worth bidding/buying
				boolean nothingLeft = true;
				float min = getMinContractSize(demandClass);
				for (Contract c : contracts) {
					if (c.quantity > min) {
						nothingLeft = false;
						break;
					}
				}
				
				if (nothingLeft) {
					if (DEBUG) {
						System.out.println("终于结束了 " + (i + 1) + " 由于 " + rounds);
					}
					break;
				}
			}
		}

		// The moved quantities must be written to each commodity before stockpiles are adjusted,
		// because that adjustment reads getProjectedIncoming.
		moveComputedIncomingToCOM(demandClass);
		
		Profiler.begin("增加库存");
		for (int i = 0; i < 1; i++) {
			addToStockpilesFromProjectedIncoming(demandClass, 0.2f);
		}
		Profiler.end();
		
		for (Market market : economy.getMarkets()) {
			for (CommodityOnMarket com : market.getCommoditiesWithClass(demandClass)) {
				com.getFlow().advance(6f);
			}
		}
		Profiler.end();
		
		// Conditions and demand met are refreshed after the stockpiles change, so the next step
		// starts from the new levels.
		for (Market market : economy.getMarkets()) {
			Profiler.begin("Reapplying conditions and updating met demand");
			market.reapplyConditions();
			economy.updateDemandMet(market);
			Profiler.end();
		}
	}
	
	
	public float getMinContractSize(String demandClass) {
		return economy.getCommoditySpec(demandClass).getEconUnit() * MIN_UNIT_SIZE_MULT;
	}
	
	public Map<String, TempCommodityData> getTempData() {
		return tempData;
	}

	/**
	 * The amount is the number of duration units used up by this call; redistributeSupply passes 1
	 * per step.
	 */
	public void processExistingContracts(String demandClass, float amount) {
		Profiler.begin("Processing accepted contracts");
		List<Market> markets = economy.getMarkets();
		List<Contract> toCheck = new ArrayList<Contract>();
		Set<String> keys = new HashSet<String>();
		for (Market market : markets) {
			ExistingMarketContracts emc = getExistingContracts(market);
			keys.add(market.getId());
			List<Bid> sorted = emc.getSortedBids(demandClass);
			for (Iterator<Bid> iter = sorted.iterator(); iter.hasNext();) {
				Bid bid = iter.next();
				bid.remainingDuration -= amount;
				// An expired bid is removed both from the bidding market's records and, as a
				// contract, from the records of the contract's market.
				if (bid.remainingDuration <= 0) {
					iter.remove();
					emc.removeBid(demandClass, bid);
					getExistingContracts(bid.contract.market).removeContract(demandClass, bid.contract);
				}
			}
			for (Bid bid : sorted) {
				if (DEBUG) {
					System.out.println(String.format("现有合同: %s -> %s, %s 单位 %s 为 %s 星币, %s 天左右", 
							bid.market.getId(), bid.contract.market.getId(), bid.quantity, bid.commodityId, bid.totalPrice,
							(int)bid.remainingDuration));
				}
				bid.market.getCommodityData(bid.commodityId);
				toCheck.add(bid.contract);
			}
		}
		// With useExisting set, a surviving agreement whose seller can no longer cover its
		// quantity is cancelled, not replayed.
		processBidResults(toCheck, true);
		// Entries for markets that are no longer in the economy are dropped; the key set is copied
		// so the map can be changed during the loop.
		for (String key : new ArrayList<String>(existingContracts.keySet())) {
			if (!keys.contains(key)) existingContracts.remove(key);
		}
		Profiler.end();
	}
	
	public TempCommodityData getData(Market market, String commodity) {
		String key = market.getId() + "_" + commodity;
		TempCommodityData td = tempData.get(key);
		if (td == null) {
			td = new TempCommodityData();
			tempData.put(key, td);
		}
		return td;
	}
	
	/**
	 * Net incoming equals what is left for sale after trading minus what came from the stockpile.
	 * For example, supply 5 and stockpile extra 4 give 9 for sale; selling 3 leaves 6, so incoming
	 * is 2. Selling 7 would give -2, which means a drain on the stockpile.
	 */
	public void moveComputedIncomingToCOM(String demandClass) {
		Profiler.begin("moveComputedIncomingToCOM()");
		for (Market market : economy.getMarkets()) {
			for (CommodityOnMarket com : market.getCommoditiesWithClass(demandClass)) {
				TempCommodityData computed = getData(market, com.getId());
				com.setProjectedIncoming(computed.projectedIncoming + computed.availableForSale - computed.extraForSaleFromStockpile);
			}
		}
		Profiler.end();
	}
	
	public void addToStockpilesFromProjectedIncoming(String demandClass, float amount) {
		Profiler.begin("addToStockpilesFromProjectedIncoming()");
		for (Market market : economy.getMarkets()) {
			
			// mult is the consuming share of demand; for example, demand 10 with 4 non-consuming
			// gives 0.6. With no demand it stays 1.
			MarketDemand demand = market.getDemand(demandClass);
			float demandValue = demand.getDemandValue();
			float nonConsumed = demand.getNonConsumingDemandValue();
			float mult = 1f;
			if (demandValue > 0) {
				mult = (demandValue - nonConsumed) / demandValue;
			}
			if (mult < 0) mult = 0;
			
			for (CommodityOnMarket com : market.getCommoditiesWithClass(demandClass)) {
				float incoming = com.getProjectedIncoming();
				float stockpile = com.getStockpile();
				float demandPer = market.getProportionalDemandValue(com) * mult;
				// A negative net incoming drains the stockpile by that amount times the rate,
				// floored at 0, and then counts as zero.
				if (incoming < 0) {
					float outgoing = Math.abs(incoming * amount);
					com.setStockpile(Math.max(com.getStockpile() - outgoing, 0));
					
					incoming = 0;
				}
				// The stockpile grows by the given fraction of incoming. When incoming is below
				// demand, growth stops at incoming: incoming 10, demand 20, stockpile 9 and rate
				// 0.2 give delta 2, which is cut to 1, so the stockpile ends at 10.
				if (incoming > demandPer || incoming > stockpile) {
					float delta = incoming * amount;
					
					if (incoming < demandPer && stockpile + delta > incoming) {
						delta = incoming - stockpile;
					}
					
					com.setStockpile(com.getStockpile() + delta);
				} else if (stockpile > 0) {
					float delta = demandPer * amount;
					
					if (stockpile - delta < incoming) {
						delta = stockpile - incoming;
					}
					
					com.setStockpile(Math.max(com.getStockpile() - delta, 0));
				}
				ExistingMarketContracts mCon = getExistingContracts(market);
				float totalExports = 0;
				// These are contracts where this market is the buyer. Only bids from other markets
				// for this commodity count as imports here.
				for (Contract c : mCon.getContracts(demandClass)) {
					if (c.bestBid == null) continue;
					// skip contracts supplied by this market itself
					if (c.bestBid.market.getId().equals(market.getId())) continue;
					if (!c.bestBid.commodityId.equals(com.getId())) continue;
					
					float q = c.bestBid.quantity * amount;
					totalExports += q;
					float supply = c.bestBid.market.getSupplyPrice(com.getId(), q, false);
					
					// Open trade between a parent market and its child records a supply value of
					// 0, so only the connection's modified price counts as cost.
					boolean cross = market.isChildOf(c.bestBid.market) || c.bestBid.market.isChildOf(market);
					if (cross && !c.bestBid.smuggling) {
						supply = 0f;
					}
					MarketConnection conn = economy.getConnection(market, c.bestBid.market);
					float cost = conn.getModifiedPrice(supply);
					if (c.bestBid.smuggling) {
						com.getFlow().getImportsSmuggled(c.bestBid.market.getId()).add(q, cost);
						c.bestBid.market.getCommodityData(com.getId()).getFlow().getExportsSmuggled(market.getId()).add(q, supply);
					} else {
						com.getFlow().getImportsOpen(c.bestBid.market.getId()).add(q, cost);
						c.bestBid.market.getCommodityData(com.getId()).getFlow().getExportsOpen(market.getId()).add(q, supply);
					}
				}
			}
		}
		Profiler.end();
	}


	/**
	 * Computes how much of each commodity is available for sale, holding back
	 * a share of the stockpile for the market's consuming demand.
	 */
	public void prepStockpiles(String demandClass) {
		// The consuming demand is split across the commodities in proportion to stockpile times
		// utility. For example, demand 8 with shares 6 and 2: a stockpile of 10 at utility 1 keeps
		// 6 back and offers the other 4 on top of supply times getSupplyMult.
		Profiler.begin("Prepping internal stockpiles");
		
		for (Market market : economy.getMarkets()) {
			List<CommodityOnMarket> commodities = market.getCommoditiesWithClass(demandClass);
			
			float totalStockpileUtility = 0;
			for (CommodityOnMarket commodity : commodities) {
				totalStockpileUtility += commodity.getStockpile() * commodity.getUtilityOnMarket();
			}
			
			for (CommodityOnMarket commodity : commodities) {
				float availableForSale = commodity.getSupplyValue() * getSupplyMult(commodity);
				
				float stockpileForProduction = 0;
				if (totalStockpileUtility > 0) {
					stockpileForProduction = (market.getDemand(demandClass).getDemandValue() -
							market.getDemand(demandClass).getNonConsumingDemandValue()) *
							commodity.getStockpile() * commodity.getUtilityOnMarket() / totalStockpileUtility;
				}
				
				TempCommodityData temp = getData(market, commodity.getId());
				// -1 is not positive, so generateContracts will compute a new starting size for
				// this entry.
				temp.lastContractSize = -1;
				float stockpile = Math.max(0, commodity.getStockpile() - stockpileForProduction);
				temp.availableForSale = availableForSale + stockpile;
				// Kept so that moveComputedIncomingToCOM can take the stockpile portion out again.
				temp.extraForSaleFromStockpile = stockpile;
			}
		}
		Profiler.end();
	}
	
	/**
	 * Sets each commodity's greed modifier from the market's demand and the
	 * supply of the commodities in its demand class.
	 */
	public void updateGreed(String demandClass) {
		// Greed is the part of factory supply beyond consumer demand, but never less than consumer
		// demand times DEMAND_MIN_GREED_FRACTION. For example, consumers 10 and factories 16 give
		// max(10 times the fraction, 6).
		Profiler.begin("Updating greed");
		for (Market market : economy.getMarkets()) {
			List<CommodityOnMarket> commodities = market.getCommoditiesWithClass(demandClass);
			float totalStockpileUtility = 0;
			for (CommodityOnMarket commodity : commodities) {
				totalStockpileUtility += commodity.getStockpile() * commodity.getUtilityOnMarket();
			}
			
			for (CommodityOnMarket commodity : market.getCommoditiesWithClass(demandClass)) {
				float fromConsumers = market.getDemandData().getDemand(commodity.getCommodity().getDemandClass()).getDemandValue();
				float fromFactories = 0;
				for (CommodityOnMarket industry : market.getCommoditiesWithClass(commodity.getDemand().getDemandClass())) {
					fromFactories += industry.getSupplyValue() * industry.getUtilityOnMarket();
				}

				float baseGreed = fromConsumers * Economy.DEMAND_MIN_GREED_FRACTION;
				
				if (fromFactories > fromConsumers) {
					// A flat modifier under a fixed key replaces the value from the previous step
					// instead of adding to it.
					commodity.getGreed().modifyFlat(GREED_MOD_KEY, Math.max(baseGreed, fromFactories - fromConsumers)); 
				} else {
					commodity.getGreed().modifyFlat(GREED_MOD_KEY, baseGreed);
				}
			}
		}
		Profiler.end();
	}

	
	private static final String GREED_MOD_KEY = "econ_greed_factor";
	
	/**
	 * A stockpile above g = max(supply, demand, greed) reduces the share of supply offered: mult =
	 * 2 - stockpile/g, floored at 0. With g 10, a stockpile of 15 gives 0.5 and a stockpile of 20
	 * or more gives 0.
	 */
	public float getSupplyMult(CommodityOnMarket commodity) {
		float supply = commodity.getSupplyValue();
		float demand = commodity.getMarket().getProportionalDemandValue(commodity);
		float greed = commodity.getGreedValue();
		float g = Math.max(Math.max(supply, demand), greed);
		float stockpile = commodity.getStockpile();
		if (stockpile < g) return 1f;
		
		// Reached only when the stockpile is at least g; this guards against dividing by zero.
		if (g == 0) {
			return 1f;
		}
		   
		float mult = 1f - (stockpile - g) / g;
		return Math.max(0, mult);
	}
	
	public void generateContracts(String demandClass) {
		int num = economy.getMarkets().size();
		for (int i = 0; i < num; i++) {
			generateContracts(demandClass, i);
		}
	}
	
	/**
	 * Calls must cover the markets in order, starting at 0, because index 0 clears the previous
	 * round's contracts.
	 */
	public void generateContracts(String demandClass, int start) {
		Profiler.begin("生成合同");
		List<Market> markets = economy.getMarkets(); 
		
		if (start == 0) contracts.clear();
		if (start >= markets.size()) {
			Profiler.end();
			return;
		}
		
		float minContractSize = getMinContractSize(demandClass);
		
		Market market = markets.get(start);
		MarketDemand demand = market.getDemand(demandClass);
		float demandValue = demand.getDemandValue();
		
		float greedValue = market.getCommodityData(demandClass).getGreedValue();
		
		if (demandValue <= 0) {
			Profiler.end();
			return;
		}
		
		// This entry is keyed by the demand class string, not by a commodity id. A fresh entry has
		// lastContractSize 0 and lastContractFulfilled true.
		TempCommodityData temp = getData(market, demandClass);
		
		float contractSize = Math.max(demandValue, greedValue) * INITIAL_CONTRACT_SIZE_MULT;
		if (contractSize < minContractSize) contractSize = minContractSize;
				
		// After the first round, the size carried over from processBidResults is used, and the
		// first computed size becomes the cap for later growth.
		if (temp.lastContractSize > 0) {
			contractSize = temp.lastContractSize;
		} else {
			temp.maxContractSize = contractSize;
		}
		
		// For example, a size of 5 left unfilled becomes 2.5, which is raised to the minimum if
		// needed; the quantity is then cut down to a whole 2.
		if (!temp.lastContractFulfilled) {
			contractSize *= PROGRESSIVE_CONTRACT_SIZE_MULT;
		}
		
		if (contractSize < minContractSize) {
			contractSize = minContractSize;
		}
		
		temp.lastContractSize = contractSize;
		
		Contract contract = new Contract();
		contract.market = market;
		contract.demandClass = demandClass;
		contract.quantity = (int) contractSize; 
		contract.bestBid = null;
		contracts.add(contract);
		
		if (DEBUG) {
			System.out.println(String.format("增加合同: %s, 需求 %s 单位的 %s", contract.market.getId(), contract.quantity, demandClass));
		}
		Profiler.end();
	}
	
	public List<Contract> getContracts() {
		return contracts;
	}

	public void addOutpostRelatedDemand(Market outpostsMarket) {
		Set<String> demandClasses = new LinkedHashSet<String>();
		for (CommodityOnMarketAPI c : outpostsMarket.getAllCommodities()) {
			if (c.isNonEcon()) continue;
			demandClasses.add(c.getDemandClass());
		}
		for (String dc : demandClasses) {
			addOutpostRelatedDemand(outpostsMarket, dc);
		}
	}
	
	public void addOutpostRelatedDemand(Market outpostsMarket, String demandClass) {
		Profiler.begin("前哨站的相关要求");
		String mem = "outposts_" + demandClass;
		outpostsMarket.getDemand(demandClass).getDemand().unmodify(mem);
		outpostsMarket.getDemand(demandClass).getNonConsumingDemand().unmodify(mem);
		
		float outpostDemand = 0;
		for (String childId : outpostsMarket.getChildren()) {
			Market child = economy.getMarket(childId);
			for (CommodityOnMarketAPI com : child.getCommoditiesWithClass(demandClass)) {
				float demand = child.getProportionalDemandValue(com);
				float supply = com.getSupplyValue();
				
				float mult = outpostsMarket.getDemand(demandClass).getDemand().computeMultMod(); 
				if (mult < 0.1f) mult = 0.1f;
				
				float d = Math.abs(supply - demand) * com.getUtilityOnMarket() / mult;
				outpostDemand += d;
			}
		}
		
		if (outpostDemand > 0) {
			outpostsMarket.getDemand(demandClass).getDemand().modifyFlat(mem, outpostDemand);
			outpostsMarket.getDemand(demandClass).getNonConsumingDemand().modifyFlat(mem, outpostDemand);
		}
		Profiler.end();
	}
	
	public void doRoundOfBids(String demandClass) {
		List<Market> markets = economy.getMarkets(); 
		int count = markets.size();
		for (int i = 0; i < count; i++) {
			Market buyer = markets.get(i);
			doRoundOfBids(demandClass, buyer);
		}		
	}
	
	/**
	 * The given market acts as the supplier here: it offers goods it has for sale against other
	 * markets' contracts and keeps only the bid with the highest surplus per unit.
	 */
	public void doRoundOfBids(String demandClass, Market buyer) {
		Profiler.begin("制作报价");
		Contract winner = null;
		float bestSurplus = 0;
		float winningPrice = 0;
		float winningQuantity = 0;
		String winningID = null;
		boolean bestIsSmuggled = false;
		
		List<CommodityOnMarket> commodities = new ArrayList<CommodityOnMarket>();
		for (CommodityOnMarket commodity : buyer.getCommoditiesWithClass(demandClass)) {
			TempCommodityData temp = getData(buyer, commodity.getId());
			
			if (temp.availableForSale <= 0) continue;

			commodities.add(commodity);
		}
		if (commodities.isEmpty()) {
			Profiler.end();
			return;
		}
		
		float totalUtility = 0;
		for (CommodityOnMarket commodity : commodities) {
			TempCommodityData temp = getData(buyer, commodity.getId());
			// The supplier's total utility on hand scales its per-unit supply prices below; it is
			// floored at 1 where it is used as a divisor.
			totalUtility += (temp.availableForSale + temp.projectedIncoming) * commodity.getUtilityOnMarket();
		}
		
		for (Contract contract : contracts) {
			float sellerUtility = -1;
			for (CommodityOnMarket commodity : commodities) {
				CommodityOnMarket available = contract.market.getCommodityData(commodity.getId());
				// The quantity needed depends on the commodity's utility at the contract market;
				// for example, 6 units of demand at utility 2 need 3 units of goods.
				float quantity = contract.quantity/available.getUtilityOnMarket();
				
				TempCommodityData temp = getData(buyer, commodity.getId());
				if (temp.availableForSale < quantity) continue;
				
				// A supplier does not sell this commodity back to a market it already bought it
				// from in this step.
				if (temp.boughtFrom.contains(contract.market.getId())) continue;
				
				MarketConnection conn = economy.getConnection(buyer, contract.market);
				if (!conn.isEnabled()) continue;
				
				boolean smuggled = conn.isAllTradeIsSmuggling() || buyer.isIllegal(commodity) || contract.market.isIllegal(available);

				// Smuggled offers are limited to contracts of no more than one econ unit.
				if (smuggled && contract.quantity > commodity.getCommodity().getEconUnit()) {
					continue;
				}
				
				// The contract market's utility on hand is computed once for each contract, and
				// only after a commodity has passed the checks above.
				if (sellerUtility < 0) {
					sellerUtility = 0;
					for (CommodityOnMarket com : contract.market.getCommoditiesWithClass(demandClass)) {
						TempCommodityData sellerTemp = getData(contract.market, com.getId());					
						sellerUtility += (sellerTemp.availableForSale + sellerTemp.projectedIncoming) * com.getUtilityOnMarket();
					}
				}
				
				float fullSupplyPrice = buyer.getSupplyPriceMod().computeEffective(
						(float) commodity.getSupplyPrice().getD() / Math.max(1, totalUtility) * 
						commodity.getCommodity().getBasePrice() * commodity.getUtilityOnMarket());
				
				// stop once the connected supply price with a 10% margin reaches the contract market's demand price
				if (conn.getModifiedPrice(fullSupplyPrice) * 1.1f >= contract.market.getDemandPriceMod().computeEffective(
																			(float) available.getDemandPrice().getD() / 
																			Math.max(1, sellerUtility) * 
																			available.getCommodity().getBasePrice() * 
																			available.getUtilityOnMarket())) {
					// The break leaves the commodity loop, so no other commodity of this supplier
					// is tried for this contract.
					break;
				}
				
				float supplyPrice = buyer.getSupplyPriceAssumingStockpileUtility(commodity, totalUtility, quantity, false);
				
				// Compared before transport costs are added; the check is repeated after them
				// below.
				if (contract.bestBid != null && contract.bestBid.totalPrice < supplyPrice) continue;
				
				float demandPrice = contract.market.getDemandPriceAssumingStockpileUtility(available, sellerUtility, quantity, false);
				
				if (buyer != contract.market) { // add cross-market costs
					if (smuggled) {
						supplyPrice = conn.getSmugglePrice(supplyPrice);		
					} else {
						supplyPrice = conn.getModifiedPrice(supplyPrice);
					}
				}
				
				if (demandPrice < supplyPrice || (contract.bestBid != null && contract.bestBid.totalPrice < supplyPrice)) {
					continue;
				}
				
				// Surplus is spread over the goods quantity, so contracts of different sizes
				// compare per unit. Because bestSurplus starts at 0, an offer with zero surplus
				// never wins.
				float surplus = (demandPrice - supplyPrice) / quantity;
				if (buyer == contract.market) surplus *= SELF_SALE_PROFIT_MULT;
				if (surplus > bestSurplus) {
					bestSurplus = surplus;
					winner = contract;
					winningPrice = supplyPrice;
					winningID = commodity.getId();
					winningQuantity = quantity;
					bestIsSmuggled = smuggled;
				}
			}
		}
		if (winner != null) {
			Bid bid = new Bid();
			bid.contract = winner;
			bid.market = buyer;
			bid.commodityId = winningID;
			bid.totalPrice = (int) winningPrice;
			bid.quantity = (int) winningQuantity;
			bid.smuggling = bestIsSmuggled;
			// This replaces any earlier bid on the contract. A bid reaches here only if its price
			// is no higher than the earlier one, so later suppliers can undercut earlier ones
			// within a round.
			winner.bestBid = bid;
		}
		Profiler.end();
	}
	/**
	 * Returns true if there is any cross-market sale.
	 */
	public boolean processBidResults(List<Contract> contractsList, boolean useExisting) {
		// Each contract starts out marked unfilled. Its winning bid moves the quantity from the
		// supplier's amount for sale to the contract market's, and records the supplier in that
		// market's boughtFrom set.
		Profiler.begin("Processing bid results");
		boolean anyCrossMarket = false;
		for (Contract contract : contractsList) {
			TempCommodityData temp = getData(contract.market, contract.demandClass);
			boolean grow = temp.lastContractFulfilled;
			temp.lastContractFulfilled = false;
			if (contract.bestBid != null) {
				Bid winner = contract.bestBid;
				
				if (!useExisting) {
					// The result is 5 plus a rounded random share of 10, so it lies between 5 and
					// 15 inclusive.
					winner.remainingDuration = (int) (MIN_BID_DUR + Math.round((MAX_BID_DUR - MIN_BID_DUR) * (float) Math.random()));  
				}

				TempCommodityData sellerTemp = getData(winner.market, winner.commodityId);
				
				// An earlier sale may already have spent the supplier's goods; in that case the
				// bid is skipped, and a replayed agreement is also removed from the records.
				if (sellerTemp.availableForSale < contract.bestBid.quantity) {
					if (useExisting) {
						getExistingContracts(winner.market).removeBid(contract.demandClass, winner);
						getExistingContracts(contract.market).removeContract(contract.demandClass, contract);
					}
					continue;
				}
				
				sellerTemp.availableForSale -= winner.quantity;
				if (sellerTemp.availableForSale < 0) sellerTemp.availableForSale = 0;
				TempCommodityData temp2 = getData(contract.market, winner.commodityId);
				temp2.availableForSale += winner.quantity;
				temp2.boughtFrom.add(winner.market.getId());
				
				if (contract.market != winner.market) {
					anyCrossMarket = true;
				}
				if (!useExisting) {
					getExistingContracts(winner.market).addBid(contract.demandClass, winner);
					getExistingContracts(contract.market).addContract(contract.demandClass, contract);
				}
				
				// Growth needs two fills in a row. For example, 2.5 is divided by 0.5 to give 5,
				// and the result is capped at maxContractSize.
				if (grow) {
					temp.lastContractSize /= PROGRESSIVE_CONTRACT_SIZE_MULT;
					if (temp.lastContractSize > temp.maxContractSize) {
						temp.lastContractSize = temp.maxContractSize;
					}
				}
				temp.lastContractFulfilled = true;
				
				if (DEBUG) {
					System.out.println(String.format("中标: %s -> %s, %s 单位 %s 为 %s 星币", 
							winner.market.getId(), contract.market.getId(), winner.quantity, 
							winner.market.getCommodityData(winner.commodityId).getCommodity().getName(),
							winner.totalPrice));
				}
			}
		}
		Profiler.end();
		return anyCrossMarket;
	}
	
	/**
	 * Lives for one redistributeSupply call. lastContractFulfilled starts true so that the first
	 * contract is not shrunk.
	 */
	public static class TempCommodityData implements DoNotObfuscate {
		public float maxContractSize;
		public float lastContractSize;
		public float availableForSale;
		public float extraForSaleFromStockpile;
		public float projectedIncoming;
		public boolean lastContractFulfilled = true;
		/**
		 * Ids of markets this market bought the commodity from during the current step.
		 */
		public Set<String> boughtFrom = new HashSet<String>();
	}
}
