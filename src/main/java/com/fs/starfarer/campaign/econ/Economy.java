/*
 * Holds the campaign's markets and the pairwise connections between them, and drives the periodic
 * economic simulation. Each frame, advance converts elapsed time to days and feeds it to the
 * contract-economy stepper (only when the economy setting is on and the engine is not
 * fast-advancing), ticks the exclusion tracker, then advances every market. nextStep runs one full
 * calculation at once: it advances each economic commodity's flow and the stability samples, then
 * pushes many small frames through the stepper. Connections are created lazily, one per unordered
 * market pair, and entries equal to a default are dropped at save time. Stability and price
 * multipliers come from met demand, trade averages and market size.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConnectionAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.util.TimeoutTracker;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.econ.contract.ContractEconomy;
import com.fs.starfarer.campaign.econ.contract.iter.ContractEconomyStepper;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Economy implements DoNotObfuscate, EconomyAPI {

	/**
	 * Read by MarketDemand: when true, met demand uses the larger of projected incoming and
	 * stockpile utility, otherwise stockpile utility alone.
	 */
	public static boolean USE_PROJECTED_INCOMING_FOR_MET_DEMAND = false;
	
	/**
	 * These tuning values are read from settings once, when the class is initialized, and are not
	 * re-read later.
	 */
	public static float ECONOMY_INTERVAL_IN_GAME_DAYS = StarfarerSettings.getFloat("economyIntervalnGameDays");
	public static float ECONOMY_TARGET_DAYS_PER_CALC = StarfarerSettings.getFloat("economyTargetDaysPerFullCalculation");
	public static float MIN_FRAMES_PER_SECOND = StarfarerSettings.getFloat("economyMinFramesPerSecond");
	public static float MAX_STABILITY_PENALTY_FROM_DEMAND = StarfarerSettings.getFloat("economyMaxStabilityPenaltyFromUnmetDemand");
	public static float MAX_STABILITY_FROM_DEMAND = StarfarerSettings.getFloat("economyMaxStabilityFromMetDemand");
	public static float MAX_STABILITY_FROM_ECONOMY = StarfarerSettings.getFloat("economyMaxStabilityFromImportExportSmuggling");
	public static float DEMAND_MIN_GREED_FRACTION = StarfarerSettings.getFloat("economyDemandMinGreedFraction");
	public static float GREED_TO_DEMAND_PRICE_MULT = StarfarerSettings.getFloat("economyGreedToDemandPriceMult");
	/**
	 * The int cast truncates toward zero, so a setting of 2.9 becomes 2.
	 */
	public static int MIN_DEMAND_FOR_PRICING = (int) StarfarerSettings.getFloat("economyMinDemandForPricing");
	public static int MIN_STOCKPILE_FOR_PRICING = (int) StarfarerSettings.getFloat("economyMinStockpileForPricing");
	public static float ABSOLUTE_MIN_NON_ZERO_DEMAND = StarfarerSettings.getFloat("economyAbsoluteMinNonZeroDemand");
	public static float ABSOLUTE_MIN_NON_ZERO_SUPPLY = StarfarerSettings.getFloat("economyAbsoluteMinNonZeroSupply");
	public static float BASE_PRICE_MULT = StarfarerSettings.getFloat("economyBasePriceMult");
	public static float PRICE_MULT_PER_STABILITY = StarfarerSettings.getFloat("economyPriceMultPerStabilityPoint");
	
	public static boolean DEBUG = true;
	
	/**
	 * Keyed by "idA|idB" with the lexicographically smaller id first, so each unordered pair maps
	 * to exactly one entry; insertion order is kept for iteration.
	 */
	private Map<String, MarketConnection> connections = new LinkedHashMap<String, MarketConnection>();
	private List<Market> markets = new ArrayList<Market>();
	private float defaultConnectionMult = 1f;
	private float defaultConnectionFlat = 0f;
	private float maxExoticDemandAtRange = 1f;
	
	private ContractEconomyStepper econStepper;
	private ContractEconomy econ = new ContractEconomy(this);
	
	private boolean simMode;
	/**
	 * Maps commodities to timeouts counted in in-game days, since advance ticks it by converted
	 * days rather than raw frame time.
	 */
	private TimeoutTracker<CommodityOnMarketAPI> excluded = new TimeoutTracker<CommodityOnMarketAPI>();
	/**
	 * Non-positive means no override; nextStep consumes a positive value for one step and then
	 * resets it to -1.
	 */
	private float stepFractionOverride = -1f;
	
	private boolean skipMarketAdvance = false;
	private boolean inited = false;
	
	/**
	 * Runs after deserialization: restores an empty tracker and map when the saved data lacks
	 * them, and converts any other map type to a LinkedHashMap so iteration order stays insertion
	 * order.
	 */
	Object readResolve() {
		if (excluded == null) excluded = new TimeoutTracker<CommodityOnMarketAPI>();
		if (connections == null) {
			connections = new LinkedHashMap<String, MarketConnection>();
		}
		if (!(connections instanceof LinkedHashMap<?, ?>)) {
			connections = new LinkedHashMap<String, MarketConnection>(connections);
		}
		return this;
	}
	
	/**
	 * Before saving, prunes the live map itself rather than a copy; removed entries are rebuilt on
	 * demand by getConnection. Both branches return this.
	 */
	Object writeReplace() {
		if (this.connections != null) {
			// connections identical to a freshly created default are not saved
			List<String> toRemove = new ArrayList<String>();
			for (String id : connections.keySet()) {
				MarketConnection con = connections.get(id);
				// createDefault recomputes weights from the current markets, so an entry is
				// dropped only if it equals what getConnection would rebuild now, as judged by
				// MarketConnection.equals.
				MarketConnection def = createDefault(id);
				if (def.equals(con)) {
					toRemove.add(id);
				}
			}
			for (String id : toRemove) {
				connections.remove(id);
			}
			
			return this;
		}
		return this;
	}
	
	/**
	 * The stepper wraps the same ContractEconomy held in econ, so advance and nextStep drive one
	 * shared model.
	 */
	public Economy(boolean simMode) {
		this.simMode = simMode;
		this.econStepper = new ContractEconomyStepper(econ);
	}
	
	public boolean isSimMode() {
		return simMode;
	}
	public void setSimMode(boolean simMode) {
		this.simMode = simMode;
	}
	public void addMarket(MarketAPI market) {
		// Only Market instances can be added; any other MarketAPI implementation throws
		// ClassCastException here.
		markets.add((Market) market);
	}
	public void removeMarket(MarketAPI market) {
		markets.remove(market);
	}
	
	/**
	 * Linear search; markets with a null id are skipped, and null is returned when nothing
	 * matches, including when id is null.
	 */
	public Market getMarket(String id) {
		for (Market m : markets) {
			if (m.getId() != null && m.getId().equals(id)) return m;
		}
		return null;
	}
	
	public List<MarketConnectionAPI> getConnectionsCopy() {
		return new ArrayList<MarketConnectionAPI>(connections.values());
	}
	
	public MarketConnectionAPI getConnection(MarketAPI one, MarketAPI two) {
		return getConnection(one.getId(), two.getId());
	}
	
	public MarketConnection getConnection(Market one, Market two) {
		return getConnection(one.getId(), two.getId());
	}
	
	/**
	 * Example: ("b", "a") and ("a", "b") both build the key "a|b" and share one connection. Never
	 * returns null, because the string overload creates missing entries.
	 */
	public MarketConnection getConnection(String id1, String id2) {
		String sortedKey = id1 + "|" + id2;
		if (id1.compareTo(id2) > 0) {
			// id2 comes before id1, lexicographically, so use that ordering for key instead
			sortedKey = id2 + "|" + id1;
		}
		return getConnection(sortedKey);
	}
	
	/**
	 * Even a lookup grows the map: a missing key gets a default connection that is stored before
	 * being returned.
	 */
	public MarketConnection getConnection(String id) {
		MarketConnection mc = (MarketConnection) connections.get(id);
		if (mc != null) return mc;
		
		mc = createDefault(id);
		connections.put(id, mc);
		
		return mc;
	}
	
	/**
	 * Applies the economy-wide flat and mult, recomputes the weight from the two markets named in
	 * the key, then finalizes the price and smuggling mods against a base of 1.
	 */
	private MarketConnection createDefault(String id) {
		MarketConnection mc;
		mc = new MarketConnection(id);
		mc.setPriceFlat(defaultConnectionFlat);
		mc.setPriceMult(defaultConnectionMult);
		updateConnectionWeight(getMarket(mc.getMarketIdOne()), getMarket(mc.getMarketIdTwo()), mc);
		mc.getPriceMod().computeEffective(1f);
		mc.getSmugglingMod().computeEffective(1f);

		return mc;
	}
	
	public TimeoutTracker<CommodityOnMarketAPI> getExcluded() {
		return excluded;
	}

	public ContractEconomyStepper getEconStepper() {
		return econStepper;
	}
	
	/**
	 * Markets receive the raw amount, while the stepper and the exclusion tracker receive it
	 * converted to in-game days.
	 */
	public void advance(float amount) {
		DEBUG = false;
		
		if (StarfarerSettings.getBoolean("economyEnabled") && !CampaignEngine.getInstance().isInFastAdvance())  {
			float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
			econStepper.nextFrame(days);
		}
		
		excluded.advance(Global.getSector().getClock().convertToDays(amount));
		
		if (!skipMarketAdvance) {
			for (Market m : markets) {
				m.advance(amount);
			}
		}
	}
	
	/**
	 * Compresses one full calculation into a single call instead of spreading it across frames.
	 */
	public void nextStep() {
		DEBUG = false;
		Profiler.begin("主要");
		
		float frac = 1f;
		// The scaling makes flows advance by override times the interval. Example: override 0.5,
		// target 2, interval 1 gives glob 2, frac 0.25, and 2 × 0.25 = 0.5 days.
		if (stepFractionOverride > 0) {
			float glob = ECONOMY_TARGET_DAYS_PER_CALC / ECONOMY_INTERVAL_IN_GAME_DAYS;
			frac = stepFractionOverride / glob;
		}
		for (int i = 0; i < 1; i++) {
			for (Market m : getMarkets()) {
				for (CommodityOnMarketAPI commodity : m.getAllCommodities()) {
					// Non-economic commodities have no flow advanced.
					if (commodity.isNonEcon()) continue;
					((CommodityOnMarket)commodity).getFlow().advance(ECONOMY_TARGET_DAYS_PER_CALC * frac);
				}
				// The stability sample uses the same scaled day count as the flows, so the two
				// stay in step.
				m.takeStabilitySample(ECONOMY_TARGET_DAYS_PER_CALC * frac);
			}
		}

		// Example: with a target of 1 day, this runs 600 − 10 = 590 frames of 1/600 day each,
		// about 0.98 day in total.
		for (int i = 0; i < (60 * 10 * ECONOMY_TARGET_DAYS_PER_CALC) - 10; i++) {
			econStepper.nextFrame(1/600f);
		}
		// The override applies to this one step only.
		stepFractionOverride = -1;
		
		Profiler.end();
		Profiler.endFrame();
	}

	public float getStepFractionOverride() {
		return stepFractionOverride;
	}
	public void setStepFractionOverride(float stepFractionOverride) {
		this.stepFractionOverride = stepFractionOverride;
	}
	
	/**
	 * Refreshes this market's connection to every other market and creates any that are missing. A
	 * market whose faction cannot be resolved ends the process.
	 */
	public void updateConnectionWeights(Market market) {
		Profiler.begin("updateConnectionWeights");
		if (market.getFaction() == null) {
			System.err.println("Invalid faction id: " + market.getFactionId());
			System.exit(1);
		}
		for (Market other : markets) {
			if (other == market) continue;
			
			MarketConnection mc = getConnection(market, other);
			updateConnectionWeight(market, other, mc);
		}
		Profiler.end();
	}
	
	/**
	 * Handles three cases. A pair in which either market has a parent, but the two are not parent
	 * and child, is disabled and otherwise left unchanged. A parent-child pair gets neutral mods
	 * and is never treated as smuggling. All other pairs get distance-based weights.
	 */
	public void updateConnectionWeight(Market market, Market other, MarketConnection mc) {
		float unit = StarfarerSettings.getDistanceUnit();
		Faction fa = market.getFaction();
		if (fa == null) {
			System.err.println("Invalid faction id: " + market.getFactionId());
			System.exit(1);
		}
		Faction fb = other.getFaction();
		if (fb == null) {
			System.err.println("Invalid faction id: " + other.getFactionId());
			System.exit(1);
		}
		
		boolean parentChild = market.isChildOf(other) || other.isChildOf(market);
		if (!parentChild && (market.getParent() != null || other.getParent() != null)) {
			mc.setEnabled(false);
			return;
		} else {
			mc.setEnabled(true);
		}
		
		if (parentChild) {
			// All modifications share one id, so each call replaces the earlier values instead of
			// stacking on them.
			String id = "force_weight_mod";
			mc.getPriceMod().modifyFlat(id, 0);
			mc.getPriceMod().modifyMult(id, 1f);
			mc.getSmugglingMod().modifyFlat(id, 0);
			mc.getSmugglingMod().modifyMult(id, 1f);
			mc.setAllTradeIsSmuggling(false);
			return;
		}
		
		float rel = fa.getRelationship(fb.getId());
		float dist = Utils.getDistance(market.getLocation(), other.getLocation());
		// Example: with default mult 1, flat 0 and w = 10, the price mult becomes 1 + 10/20 = 1.5
		// and the smuggling mult becomes 2.0, with a flat of 10.
		float w = dist/unit;

		String id = "force_weight_mod";
		mc.getPriceMod().modifyFlat(id, getDefaultConnectionFlat());
		mc.getPriceMod().modifyMult(id, getDefaultConnectionMult() + 1 * w / 20f);
		
		mc.getSmugglingMod().modifyFlat(id, getDefaultConnectionFlat() + 10);
		mc.getSmugglingMod().modifyMult(id, getDefaultConnectionMult() + 1 * w / 20f + 0.5f);
	
		// A relationship of exactly 0 counts as non-hostile.
		if (rel < 0) {
			mc.setAllTradeIsSmuggling(true);
		} else {
			mc.setAllTradeIsSmuggling(false);
		}
	}
	
	/**
	 * The stability-based multiplier is refreshed before each market recomputes its prices, so the
	 * prices use the current value.
	 */
	public void updateAllPrices() {
		Profiler.begin("更新价格");
		for (Market m : markets) {
			updatePriceMult(m);
			m.updatePrices();
		}
		Profiler.end();
	}
	
	public void updateDemandMet(Market market) {
		Profiler.begin("updateDemandMet");
		market.getDemandMetTracker().updateMetDemand();
		Profiler.end();
	}
	
	/**
	 * Sums rounded stability contributions from size tier, met demand, exports and imports
	 * (imports subtract), plus smuggling. Each trade term is capped at the economy maximum.
	 */
	public void updateStabilityAndPriceMult(MarketAPI market) {
		Profiler.begin("updateStabilityAndPriceMult");
		
		float demand = ((Market)market).getDemandMetTracker().getRawBaseValue();
		
		int size = market.getSize();

		// Sizes 3 and below contribute 0; each further pair of sizes adds 1, up to 4 at size 10
		// and above.
		float sizeFactor = 0;
		if (size == 4 || size == 5) sizeFactor = 1;
		if (size == 6 || size == 7) sizeFactor = 2;
		if (size == 8 || size == 9) sizeFactor = 3;
		if (size >= 10) sizeFactor = 4;
		
		float demandFactor = (float) Math.round(market.getDemandMetFraction() * MAX_STABILITY_FROM_DEMAND);
		
		float economyFactor = MAX_STABILITY_FROM_ECONOMY;
		float export = market.getAverageSoldLastT();
		
		float bought = market.getAverageBoughtLastT();
		// Example: bought 50, export 20, demand 100, max 3 gives round(1.5) = 2 here and
		// round(0.6) = 1 for exports. If both terms of the denominator are 0, 0/0 is NaN and
		// rounds to 0, while a positive numerator gives infinity, which rounds to
		// Integer.MAX_VALUE and is then capped.
		float importFactor = (float) Math.round(bought/Math.max(export, demand) * economyFactor);
		if (importFactor > economyFactor) importFactor = economyFactor;

		float exportFactor = (float) Math.round(export/Math.max(bought, demand) * economyFactor);
		if (exportFactor > economyFactor) exportFactor = economyFactor;
		
		// Smuggling is divided by raw demand alone.
		float factor = (float) Math.round(market.getAverageSmuggledLastT() / demand * economyFactor);
		if (factor > economyFactor) factor = economyFactor;
		
		market.getStability().modifyFlat("market_size", sizeFactor, "市场规模");
		market.getStability().modifyFlat("market_met_demand", demandFactor, "需求满足");
		market.getStability().modifyFlat("market_export", exportFactor, "出口值");
		market.getStability().modifyFlat("market_import", -importFactor, "进口值");
		// The smuggling penalty is applied only in sim mode, but the base smuggling value is
		// stored in both modes.
		if (isSimMode()) {
			market.getStability().modifyFlat("market_smuggling", -factor, "走私");
		} else {
			market.getStability().unmodify("market_smuggling");
		}
		
		((Market)market).setBaseSmugglingStabilityValue((int) factor);
		
		updatePriceMult((Market)market);
		Profiler.end();
	}
	
	/**
	 * The multiplier is BASE_PRICE_MULT plus the per-point value times stability. Example: base 1
	 * and −0.02 per point at stability 5 gives 0.9. It is written under "market_power" on both the
	 * demand and the supply price mods, replacing any earlier value.
	 */
	public void updatePriceMult(Market market) {
		Profiler.begin("updatePriceMult");
		float stability = market.getStabilityValue();
		
		float base = BASE_PRICE_MULT + PRICE_MULT_PER_STABILITY * stability; 
		float power = 1f;
		
		MutableStat.StatMod marketPower = market.getDemandPriceMod().getMultBonus("market_power");
		if (marketPower != null) {
			power = marketPower.getValue();
		}
		
		market.getDemandPriceMod().modifyMult("market_power", base);
		market.getSupplyPriceMod().modifyMult("market_power", base);
		Profiler.end();
	}
	
	/**
	 * Returns the live list, which nextStep and advance iterate, so adding or removing markets
	 * during those loops would throw ConcurrentModificationException. getMarketsCopy gives a
	 * snapshot instead.
	 */
	public List<Market> getMarkets() {
		return markets;
	}
	
	public List<String> getAllCommodityIds() {
		ArrayList result = new ArrayList(SpecStore.getSpecMap(CommoditySpec.class).keySet());
		
		List<String> strings = new ArrayList<String>(result);
		return strings;
	}
	
	public CommoditySpecAPI getCommoditySpec(String commodityId) {
		return (CommoditySpec) SpecStore.getSpec(CommoditySpec.class, commodityId);
	}
	
	public List<MarketAPI> getMarketsCopy() {
		return new ArrayList<MarketAPI>(markets);
	}

	public float getDefaultConnectionMult() {
		return defaultConnectionMult;
	}

	public void setDefaultConnectionMult(float defaultConnectionMult) {
		this.defaultConnectionMult = defaultConnectionMult;
	}

	public float getDefaultConnectionFlat() {
		return defaultConnectionFlat;
	}

	public void setDefaultConnectionFlat(float defaultConnectionFlat) {
		this.defaultConnectionFlat = defaultConnectionFlat;
	}

	public float getMaxExoticDemandAtRange() {
		return maxExoticDemandAtRange;
	}

	public void setMaxExoticUtilityAtRange(float maxExoticUtilityAtRange) {
		this.maxExoticDemandAtRange = maxExoticUtilityAtRange;
	}
	
	/**
	 * Resolves the parent id through getMarket; returns null when there is no parent or no listed
	 * market has that id.
	 */
	public Market getParent(MarketAPI market) {
		if (market == null) return null;
		if (market.getParent() == null) return null;
		return getMarket(market.getParent());
	}
	
	public ContractEconomy getEcon() {
		return econ;
	}
	
}
