/*
 * Holds one market's economic state and prices trades from it: commodity entries, demand data
 * grouped by demand class, submarkets, conditions, people, memory, and the stability, hazard and
 * tariff stats. getCommodityData creates commodity entries on first request and records each one
 * in a persisted list and in two transient maps, so every lookup goes through it to keep the three
 * in step. advance drives the market over time: it reapplies conditions and reprices when rounded
 * stability changes, ticks submarkets, memory and people, and at each flow interval advances
 * commodity flows and adds samples to the stability history. Saving goes through writeReplace,
 * which drops empty entries, and loading goes through readResolve, which restores defaults and
 * rebuilds the indexes.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketDemandAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.ShipFilter;
import com.fs.starfarer.api.fleet.ShipRolePick;
import com.fs.starfarer.api.impl.campaign.procgen.ConditionGenDataSpec;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CommDirectory;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.ValueHistory;
import com.fs.starfarer.campaign.fleet.MutableMarketStats;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Market implements DoNotObfuscate, MarketAPI, Cloneable {

	private String id;
	private String name;
	/**
	 * The only commodity collection that is saved; commodityMap and commoditiesByDemandClass are
	 * transient indexes over these same objects and are rebuilt from this list in readResolve.
	 */
	private List<CommodityOnMarket> commodities = new ArrayList<CommodityOnMarket>();
	private transient Map<String, CommodityOnMarket> commodityMap = new HashMap<String, CommodityOnMarket>();
	/**
	 * Groups the same entries by their spec's demand class, so all commodities that share one
	 * MarketDemand can be weighed against each other in getProportionalDemandFraction.
	 */
	private transient Map<String, List<CommodityOnMarket>> commoditiesByDemandClass = new HashMap<String, List<CommodityOnMarket>>();
	
	private MarketDemandData demandData;
	
	private int size = 1;
	private Vector2f location = new Vector2f();
	private transient Vector2f simDisplayLocation = new Vector2f();

	private final Economy economy;
	private StatBonus demandPriceMod = new StatBonus();
	private StatBonus supplyPriceMod = new StatBonus();

	/**
	 * Tariff starts at 0 with no modifiers; callers add modifiers to it through getTariff.
	 */
	private MutableStat tariff = new MutableStat(0);
	
	private DemandValueTracker demandMetTracker;
	
	private String factionId;
	
	/**
	 * Backing stat for stability, returned by getStability; only its clamped and rounded value,
	 * from getStabilityValue, drives repricing, ship quality and the history samples.
	 */
	private MutableStat power = new MutableStat(0f);
	private MutableStat hazard = new MutableStat(0f);
	
	private SectorEntityToken primaryEntity = null;
	private List<Submarket> submarkets = new ArrayList<Submarket>();
	private MemoryAPI memory;
	private int baseSmugglingStabilityValue = 0;
	
	private MutableMarketStats stats = new MutableMarketStats();
	
	/**
	 * Paces commodity flow updates and stability sampling in advance; it is advanced in days, not
	 * in raw frame time, and is rebuilt with the same bounds in readResolve.
	 */
	private IntervalTracker flowAdvance = new IntervalTracker(0.2f, 0.3f);
	
	private String parent;
	/**
	 * Holds child market ids; setParent on another market does not add to this set, so callers
	 * keep the two sides in step themselves.
	 */
	private Set<String> children = new HashSet<String>();
	
	private ValueHistory stabilityHistory = new ValueHistory();
	/**
	 * When set, writeReplace saves the market without its economic data, keeping only what a
	 * condition-only planet market needs.
	 */
	private boolean isPlanetConditionMarketOnly = false;
	
	private CommDirectory commDirectory = null;
	/**
	 * Stays null while no one is attached: addPerson creates the set on first use and removePerson
	 * sets it back to null when it empties, so readers check for null.
	 */
	private Set<Person> people = null;
	
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Starts at a random point in [0, ECONOMY_TARGET_DAYS_PER_CALC), so the first stability sample
	 * arrives after a random fraction of one period rather than after a full one.
	 */
	private float sinceLastSample = (float) Math.random() * Economy.ECONOMY_TARGET_DAYS_PER_CALC;
	/**
	 * Sentinel that no real stability can equal, since getStabilityValue always returns 0 to 10;
	 * this makes the first advance call reapply conditions and update prices.
	 */
	private float prevStability = -1f;

	/**
	 * Identity rests only on id, consistent with equals, so two Market objects with the same id
	 * collide in hash sets and maps whatever their other state.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Market other = (Market) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	private List<SectorEntityToken> connectedEntities = new ArrayList<SectorEntityToken>();
	private List<MarketConditionAPI> conditions = new ArrayList<MarketConditionAPI>();
	private SurveyLevel surveyLevel = SurveyLevel.NONE;
	
	private boolean forceNoConvertOnSave = false;
	
	/**
	 * Sets economy, demandData and demandMetTracker before getAllCommodities, which creates one
	 * CommodityOnMarket per known commodity spec through getCommodityData.
	 */
	public Market(String id, String name, int size, Economy economy) {
		this.id = id;
		this.name = name;
		this.economy = economy;
		this.demandData = new MarketDemandData(this);
		this.size = size;
		this.demandMetTracker = new DemandValueTracker(this);
		getAllCommodities(); // initial population of commodities
	}
	
	/**
	 * Checks membership through the sector's economy by id, so a market object with the same id as
	 * a registered one also counts as in the economy.
	 */
	public boolean isInEconomy() {
		if (Global.getSector().getEconomy().getMarket(getId()) != null) {
			return true;
		}
		return false;
	}

	public CommDirectory getCommDirectory() {
		if (commDirectory == null) {
			commDirectory = new CommDirectory();
		}
		return commDirectory;
	}
	
	public Set<Person> getPeople() {
		return people;
	}
	public void addPerson(PersonAPI person) {
		if (people == null) {
			people = new HashSet<Person>();
		}
		people.add((Person) person);
	}
	
	public void removePerson(PersonAPI person) {
		if (people == null) return;
		people.remove(person);
		if (people.isEmpty()) {
			people = null;
		}
	}
	
	public List<PersonAPI> getPeopleCopy() {
		if (people == null) {
			return new ArrayList<PersonAPI>();
		}
		return new ArrayList<PersonAPI>(people);
	}
	
	public int getBaseSmugglingStabilityValue() {
		return baseSmugglingStabilityValue;
	}
	public void setBaseSmugglingStabilityValue(int baseSmugglingStabilityValue) {
		this.baseSmugglingStabilityValue = baseSmugglingStabilityValue;
	}
	
	public void setMemory(MemoryAPI memory) {
		this.memory = memory;
	}
	/**
	 * Runs every campaign plugin's updateMarketFacts on the memory before returning it, so each
	 * call refreshes those facts; getMemoryWithoutUpdate returns the same memory without that
	 * work.
	 */
	public MemoryAPI getMemory() {
		if (memory == null) {
			memory = new Memory();
		}
		
		List<CampaignPlugin> plugins = CampaignEngine.getInstance().getModAndPluginData().getPlugins();
		for (CampaignPlugin plugin : plugins) {
			plugin.updateMarketFacts(this, memory);
		}
		
		return memory;
	}
	
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		
		return memory;
	}
	
	/**
	 * Ordering matters: conditions are reapplied before prices are recalculated, so updatePrices
	 * sees the condition effects for the new stability.
	 */
	public void advance(float amount) {
		// only reapply conditions and update prices when the stability value changed
		float stability = getStabilityValue();
		if (stability != prevStability) {
			prevStability = stability;
			reapplyConditions();
			updatePrices();
		}
		
		for (Submarket submarket : submarkets) {
			submarket.getPlugin().advance(amount);
		}
		
		if (memory != null) ((Memory)memory).advance(amount);
		
		if (people != null) {
			for (Person person : people) {
				person.advance(amount);
			}
		}
		
		// Frame time is converted to in-game days so flow intervals and stability sampling follow
		// the campaign clock.
		float days = Global.getSector().getClock().convertToDays(amount);
		flowAdvance.advance(days);
		if (!flowAdvance.intervalElapsed()) return;
		
		// Passes the length of the interval that just ended, in days, to every flow and to
		// takeStabilitySample, so both see the same elapsed time.
		float f = flowAdvance.getIntervalDuration();

		for (CommodityOnMarketAPI curr : getAllCommodities()) {
			// Non-economic commodities are skipped so their flows never advance.
			if (curr.isNonEcon()) continue;
			((CommodityOnMarket)curr).getFlow().advance(f);
		}
		
		takeStabilitySample(f);
	}
	
	/**
	 * Adds one sample of the current stability per full period crossed, keeping the remainder;
	 * with period P and a counter of 0.4P, a step of 2.1P gives 2.5P, so two samples are added and
	 * 0.5P is carried. A counter that reaches exactly P does not sample until it passes P.
	 */
	public void takeStabilitySample(float daysElapsed) {
		sinceLastSample += daysElapsed;
		if (sinceLastSample > Economy.ECONOMY_TARGET_DAYS_PER_CALC) {
			while (sinceLastSample > Economy.ECONOMY_TARGET_DAYS_PER_CALC) {
				sinceLastSample -= Economy.ECONOMY_TARGET_DAYS_PER_CALC;
				// Every sample in one catch-up loop records the same current stability value,
				// because stability is not recomputed per period.
				stabilityHistory.addSample(getStabilityValue());
			}
		}
	}
	
	public ValueHistory getStabilityHistory() {
		return stabilityHistory;
	}

	public SectorEntityToken getPrimaryEntity() {
		return primaryEntity;
	}
	
	@Override
	public PlanetAPI getPlanetEntity() {
		for (SectorEntityToken entity : getConnectedEntities()) {
			if (entity instanceof PlanetAPI) return (PlanetAPI) entity;
		}
		return null;
	}

	/**
	 * Also records the entity as connected, once only, and copies its hyperspace position into
	 * location so getLocation has a fallback if the primary entity is later cleared.
	 */
	public void setPrimaryEntity(SectorEntityToken primaryEntity) {
		this.primaryEntity = primaryEntity;
		
		if (!connectedEntities.contains(primaryEntity)) {
			connectedEntities.add(primaryEntity);
		}
		
		if (this.primaryEntity != null && this.primaryEntity.getLocationInHyperspace() != null) {
			location.set(this.primaryEntity.getLocationInHyperspace());
		}
	}
	
	public List<SectorEntityToken> getConnectedEntities() {
		return connectedEntities;
	}
	
	/**
	 * Keeps submarkets ordered by their spec's order value, so getSubmarkets and getSubmarketsCopy
	 * list them in display order.
	 */
	private void sortSubmarkets() {
		Collections.sort(submarkets, new Comparator<Submarket>() {
			public int compare(Submarket o1, Submarket o2) {
				return new Float(o1.getSpec().getOrder()).compareTo(new Float(o2.getSpec().getOrder()));
			}
		});
	}
	/**
	 * Adding a spec id that is already present does nothing, so each spec id appears at most once.
	 */
	public void addSubmarket(String specID) {
		if (hasSubmarket(specID)) return;
		
		submarkets.add(new Submarket(this, specID));
		sortSubmarkets();
	}
	public Submarket getSubmarket(String specID) {
		for (Submarket submarket : submarkets) {
			if (submarket.getSpecId().equals(specID)) {
				return submarket;
			}
		}
		return null;
	}
	
	public boolean hasSubmarket(String specID) {
		for (Submarket submarket : submarkets) {
			if (submarket.getSpecId().equals(specID)) {
				return true;
			}
		}
		return false;
	}

	public List<Submarket> getSubmarkets() {
		return submarkets;
	}
	@SuppressWarnings("unchecked")
	public List<SubmarketAPI> getSubmarketsCopy() {
		return new ArrayList<SubmarketAPI>(submarkets);
	}
	

	/**
	 * Removes only the first submarket with the given spec id and stops.
	 */
	public void removeSubmarket(String specID) {
		for (Iterator<Submarket> iter = submarkets.iterator(); iter.hasNext();) {
			Submarket submarket = iter.next();
			if (submarket.getSpecId().equals(specID)) {
				iter.remove();
				sortSubmarkets();
				break;
			}
		}
	}
	
	public MutableStat getHazard() {
		return hazard;
	}

	public float getHazardValue() {
		return hazard.getModifiedValue();
	}
	
	/**
	 * Returns the stat stored in the power field; stability and power are the same object.
	 */
	public MutableStat getStability() {
		return power;
	}
	
	/**
	 * Clamps to [0, 10] and rounds to the nearest whole number, for example 7.6 gives 8, -2 gives
	 * 0 and 12.3 gives 10; the whole-number result is then widened to float.
	 */
	public float getStabilityValue() {
		float val = getStability().getModifiedValue();
		if (val < 0) val = 0;
		if (val > 10) val = 10;
		return Math.round(val);
	}

	public DemandValueTracker getDemandMetTracker() {
		return demandMetTracker;
	}
	
	public float getTradeVolume() {
		return demandMetTracker.getRawBaseValue();
	}
	
	public float getDemandMetFraction() {
		return demandMetTracker.getDemandMetFraction();
	}
	
	public String getFactionId() {
		return factionId;
	}

	public Faction getFaction() {
		return CampaignEngine.getInstance().getFaction(factionId);
	}
	
	public void setFactionId(String factionId) {
		this.factionId = factionId;
	}
	
	public void setParent(String market) {
		this.parent = market;
	}
	public Set<String> getChildren() {
		return children;
	}
	public String getParent() {
		return parent;
	}
	/**
	 * Compares the stored parent id against the other market's id; false when either side is null.
	 */
	public boolean isChildOf(MarketAPI possibleParent) {
		if (parent != null && possibleParent != null) {
			if (parent.equals(possibleParent.getId())) return true;
		}
		return false;
	}
	/**
	 * Delegates to the other market's isChildOf, so parenthood is decided only by the child's
	 * parent id and not by this market's children set.
	 */
	public boolean isParentOf(MarketAPI possibleChild) {
		if (possibleChild != null && possibleChild.isChildOf(this)) return true;
		return false;
	}
	
	
	public MutableMarketStats getStats() {
		return stats;
	}

	/**
	 * Called during deserialization: fields missing from older or condition-only saves are
	 * replaced with defaults before the transient indexes are rebuilt from the saved commodity
	 * list.
	 */
	Object readResolve() {
		if (surveyLevel == null) {
			surveyLevel = SurveyLevel.NONE;
		}
		if (commodities == null) {
			commodities = new ArrayList<CommodityOnMarket>();
		}
		if (demandData == null) {
			demandData = new MarketDemandData(this);
		}
		if (demandMetTracker == null) {
			demandMetTracker = new DemandValueTracker(this);
		}
		if (flowAdvance == null) {
			flowAdvance = new IntervalTracker(0.2f, 0.3f);
		}
		if (connectedEntities == null) {
			connectedEntities = new ArrayList<SectorEntityToken>();
		}
		if (children == null) {
			children = new HashSet<String>();
		}
		if (stats == null) {
			stats = new MutableMarketStats();
		}
		if (hazard == null) {
			hazard = new MutableStat(0);
		}
		
		// The transient maps are not restored from the save, so they are rebuilt here from
		// commodities; otherwise getCommodityData would create duplicate entries for commodities
		// that were already saved.
		commodityMap = new HashMap<String, CommodityOnMarket>();
		commoditiesByDemandClass = new HashMap<String, List<CommodityOnMarket>>();
		for (CommodityOnMarket curr : commodities) {
			commodityMap.put(curr.getCommodity().getId(), curr);
			addToDemandClassList(curr);
		}
		// Recreates commodity entries that writeReplace dropped for having zero supply, stockpile
		// and demand, so every known spec has an entry again after loading.
		getAllCommodities(); // fills in commodities missing from the saved data
		return this;
	}
	
	/**
	 * Works on a shallow clone so the live market keeps its full lists; only fields reassigned on
	 * the clone differ in what gets saved.
	 */
	Object writeReplace() {
		// saves a copy without empty commodity and demand entries
		Market result = this.clone();
		
		// A fresh list is needed because the clone shares the original's list, and removing
		// entries from the shared list would drop them from the running market.
		result.commodities = new ArrayList<CommodityOnMarket>(commodities);
		for (Iterator<CommodityOnMarket> iter = result.commodities.iterator(); iter.hasNext();) {
			CommodityOnMarket curr = iter.next();
			// An entry is dropped only if supply, stockpile and demand are all exactly zero;
			// readResolve and getAllCommodities recreate it on load.
			if (curr.getSupplyValue() == 0 && curr.getStockpile() == 0 && curr.getDemand().getDemandValue() == 0) {
				iter.remove();
			}
		}
		
		// Keeps only demand entries where demand value, supply utility or stockpile utility is
		// non-zero; the kept MarketDemand objects are the live ones, not copies.
		result.demandData = new MarketDemandData(result);
		for (String key : demandData.getDemands().keySet()) {
			MarketDemand d = demandData.getDemands().get(key);
			if (d.getDemandValue() != 0 || d.getSupplyUtility() != 0 || d.getStockpileUtility() != 0) {
				result.demandData.getDemands().put(key, d);
			}
		}
		
		// An empty memory is saved as null; getMemory and getMemoryWithoutUpdate create a new one
		// on the next access.
		if (result.memory != null) {
			if (result.memory.isEmpty()) {
				result.memory = null;
			}
		}
		
		// Condition-only markets save none of their economic data; readResolve recreates
		// commodities, demandData, demandMetTracker, flowAdvance and children, and
		// getCommDirectory recreates the directory on demand.
		if (isPlanetConditionMarketOnly) {
			result.commodities = null;
			result.flowAdvance = null;
			result.children = null;
			result.demandData = null;
			result.demandMetTracker = null;
			result.commDirectory = null;
		}
		return result;
	}
	
	@Override
	protected Market clone() {
		try {
			return (Market) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public MutableStat getTariff() {
		return tariff;
	}
	
	public StatBonus getDemandPriceMod() {
		return demandPriceMod;
	}
	
	public StatBonus getSupplyPriceMod() {
		return supplyPriceMod;
	}
	
	/**
	 * Creates the class list the first time a demand class is seen; one commodity added twice
	 * would appear twice, which getCommodityData prevents by checking the map first.
	 */
	private void addToDemandClassList(CommodityOnMarket commodity) {
		List<CommodityOnMarket> market = commoditiesByDemandClass.get(commodity.getCommodity().getDemandClass());
		if (market == null) {
			market = new ArrayList<CommodityOnMarket>();
			commoditiesByDemandClass.put(commodity.getCommodity().getDemandClass(), market);
		}
		market.add(commodity);
	}
	
	public Economy getEconomy() {
		return economy;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CommodityOnMarket> getCommodities() {
		return commodities;
	}

	

	public void updatePrices() {
		for (CommodityOnMarket curr : commodities) {
			curr.updateCalc();
		}
	}
	
	/**
	 * Sums getAverageSoldLastTFor, the total outgoing flow price, over every commodity entry of
	 * this market.
	 */
	public float getAverageSoldLastT() {
		float n = 0;
		for (CommodityOnMarket loc : getCommodities()) {
			n += getAverageSoldLastTFor(loc);
		}
		return n;
	}

	/**
	 * Adds incoming and outgoing flow prices with the true argument for every commodity, unlike
	 * the sold and bought totals, which use the no-argument variants.
	 */
	public float getAverageSmuggledLastT() {
		float n = 0;
		for (CommodityOnMarket loc : getCommodities()) {
			n += loc.getFlow().getTotalIncomingPrice(true) + loc.getFlow().getTotalOutgoingPrice(true);
		}
		return n;
	}
	
	public void resetSmugglingValue() {
	}
	
	public float getAverageBoughtLastT() {
		float n = 0;
		for (CommodityOnMarket loc : getCommodities()) {
			n += getAverageBoughtLastTFor(loc);
		}
		return n;
	}


	public float getAverageSoldLastTFor(CommodityOnMarket comm) {
		return comm.getFlow().getTotalOutgoingPrice();
	}

	public float getAverageBoughtLastTFor(CommodityOnMarket comm) {
		return comm.getFlow().getTotalIncomingPrice();
	}

	/**
	 * Returns the live index list when the class is known; for an unknown class it returns a new
	 * empty list that is not stored, so adding to it changes nothing.
	 */
	public List<CommodityOnMarket> getCommoditiesWithClass(String demandClass) {
		List<CommodityOnMarket> market = commoditiesByDemandClass.get(demandClass);
		if (market == null) {
			market = new ArrayList<CommodityOnMarket>();
		}
		return market;
	}
	
	/**
	 * What's the demand for the passed commodity relative to other commodities
	 * that share the same demand class/demand value?
	 */
	public float getProportionalDemandValue(CommodityOnMarketAPI commodity) {
		MarketDemand demand = getDemand(commodity.getDemandClass());
		float value = demand.getDemandValue();
		float proportion = getProportionalDemandFraction(commodity);
		return value * proportion;
	}
	
	/**
	 * Weighs each commodity in the class by quantity times utility; with
	 * USE_PROJECTED_INCOMING_FOR_MET_DEMAND on, A (stockpile 10, projected 4, utility 1) and B
	 * (stockpile 5, projected 20, utility 2) give sum 10 + 40 = 50, so A's fraction is 10 / 50 =
	 * 0.2.
	 */
	public float getProportionalDemandFraction(CommodityOnMarketAPI commodity) {
		List<CommodityOnMarket> comms = getCommoditiesWithClass(commodity.getDemandClass());
		float sum = 0;
		for (CommodityOnMarket curr : comms) {
			if (Economy.USE_PROJECTED_INCOMING_FOR_MET_DEMAND) {
				sum += Math.max(curr.getProjectedIncoming(), curr.getStockpile()) * curr.getUtilityOnMarket();
			} else {
				sum += curr.getStockpile() * curr.getUtilityOnMarket();
			}
		}
		// When no commodity in the class has stock or utility the sum is zero, and the commodity
		// is given the whole share, 1, which also avoids dividing by zero.
		if (sum > 0) {
			return (Economy.USE_PROJECTED_INCOMING_FOR_MET_DEMAND ?
					Math.max(commodity.getProjectedIncoming(), commodity.getStockpile()) : commodity.getStockpile()) *
					commodity.getUtilityOnMarket() / sum;
		}
		return 1f;
	}

	
	public CommodityOnMarket getCommodityData(CommoditySpec com) {
		return getCommodityData(com.getId());
	}
	
	/**
	 * Creates and registers an entry for any id not yet seen, adding it to the list, the id map
	 * and the demand class list, so repeated calls return the same object.
	 */
	public CommodityOnMarket getCommodityData(String id) {
		CommodityOnMarket result = commodityMap.get(id);
		if (result != null) return result;
		result = new CommodityOnMarket(this, id);
		commodities.add(result);
		commodityMap.put(id, result);
		addToDemandClassList(result);
		return result;
	}
	
	public float getDemandPrice(String commodityId, double quantity, boolean includePlayerPriceMod) {
		return getDemandPriceAssumingExistingTransaction(commodityId, quantity, 0, includePlayerPriceMod);
	}

	/**
	 * The extra amount is added to the class's current stockpile utility, so a price can be quoted
	 * as if an earlier part of the same trade had already changed the stockpile.
	 */
	public float getDemandPriceAssumingExistingTransaction(String commodityId, double quantity, 
			double existingStockpileTransactionAmountInUnits, boolean includePlayerPriceMod) {
		CommodityOnMarket commodity = getCommodityData(commodityId);
		double stockpileUtility = demandData.getDemand(commodity.getCommodity().getDemandClass()).getStockpileUtility();
		stockpileUtility += existingStockpileTransactionAmountInUnits;
		return getDemandPriceAssumingStockpileUtility(commodity, stockpileUtility, quantity, includePlayerPriceMod);
	}
	
	/**
	 * Total from the add-price curve is turned into a per-unit price, modified per unit and
	 * multiplied back; with quantity 10 and a curve total of 95.7 that is 9.57 each, then 95.7,
	 * floored to 95. Totals below one per unit are raised to quantity, so 10 units never price
	 * under 10.
	 */
	public float getDemandPriceAssumingStockpileUtility(CommodityOnMarket commodity, double potentialTotalStockpileUtility, 
			double quantity, boolean includePlayerPriceMod) {
		if (quantity <= 0) return 0;
		
		double av = commodity.getDemandPrice().getAddPrice(potentialTotalStockpileUtility, quantity * commodity.getUtilityOnMarket());
		av = av / quantity;
		av = demandPriceMod.computeEffective((float)av) * quantity;
		if (includePlayerPriceMod) {
			av = commodity.getPlayerPriceMod().computeEffective((float)(av / quantity)) * quantity;
		}
		if (av < quantity) av = quantity;
		
		return (float)Math.floor(av);
	}
	
	public float getSupplyPrice(String commodityId, double quantity, boolean includePlayerPriceMod) {
		return getSupplyPriceAssumingExistingTransaction(commodityId, quantity, 0, includePlayerPriceMod);
	}
	
	public float getSupplyPriceAssumingExistingTransaction(String commodityId, double quantity, 
			double existingStockpileTransactionAmountInUnits, boolean includePlayerPriceMod) {
		CommodityOnMarket commodity = getCommodityData(commodityId);
		double stockpileUtility = demandData.getDemand(commodity.getCommodity().getDemandClass()).getStockpileUtility();
		stockpileUtility += existingStockpileTransactionAmountInUnits;
		return getSupplyPriceAssumingStockpileUtility(commodity, stockpileUtility, quantity, includePlayerPriceMod);
	}
	
	/**
	 * Same per-unit path as the demand price, but through the remove-price curve and rounded up
	 * with ceil rather than down.
	 */
	public float getSupplyPriceAssumingStockpileUtility(CommodityOnMarket commodity, double potentialTotalStockpileUtility, 
			double quantity, boolean includePlayerPriceMod) {
		if (quantity <= 0) return 0;
		
		double utility = quantity * commodity.getUtilityOnMarket();
		// The stockpile utility is raised to at least the utility being removed, so the curve
		// never prices taking out more than the stockpile holds; stockpile utility 5 with 10 units
		// of utility 1 is treated as 10.
		if (potentialTotalStockpileUtility < utility) {
			potentialTotalStockpileUtility = utility;
		}
		double av = commodity.getSupplyPrice().getRemovePrice(potentialTotalStockpileUtility, 
										quantity * commodity.getUtilityOnMarket());
		av = av / quantity;
		av = supplyPriceMod.computeEffective((float)av) * quantity;
		if (includePlayerPriceMod) {
			av = commodity.getPlayerPriceMod().computeEffective((float)(av / quantity)) * quantity;
		}
		if (av < quantity) av = quantity;
	
		return (float)Math.ceil(av);
	}

	public MarketDemandData getDemandData() {
		return demandData;
	}

	/**
	 * Builds a bold-tagged header with the market name, then one line per commodity entry from the
	 * live list.
	 */
	public String toString() {
		String result = "市场: <b>" + getName() + "</b>\n\n";
		for (CommodityOnMarket curr : commodities) {
			result += curr.toString() + "\n";
		}
		return result;
	}

	/**
	 * Prefers the primary entity's live hyperspace position; the stored location is used only when
	 * no primary entity is set.
	 */
	public Vector2f getLocation() {
		SectorEntityToken e = getPrimaryEntity();
		if (e == null) return location; 
		return e.getLocationInHyperspace();
	}
	public Vector2f getSimDisplayLocation() {
		return simDisplayLocation;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * A commodity matches if it has any of the given tags; the break stops it from being added
	 * once per matching tag. Like getAllCommodities, this creates entries for specs not yet
	 * present.
	 */
	public List<CommodityOnMarketAPI> getCommoditiesWithTags(String ... tags) {
		List<String> commodityIDs = new ArrayList<String>(EconomyLoader.getCommoditySpecs().keySet());
		List<CommodityOnMarketAPI> result = new ArrayList<CommodityOnMarketAPI>();
		for (String commodityID : commodityIDs) {
			CommodityOnMarket data = getCommodityData(commodityID);
			for (String tag : tags) {
				if (data.getCommodity().hasTag(tag)) {
					result.add(data);
					break;
				}
			}
		}
		return result;
	}
	public List<CommodityOnMarketAPI> getCommoditiesWithTag(String tag) {
		List<String> commodityIDs = new ArrayList<String>(EconomyLoader.getCommoditySpecs().keySet());
		List<CommodityOnMarketAPI> result = new ArrayList<CommodityOnMarketAPI>();
		for (String commodityID : commodityIDs) {
			CommodityOnMarket data = getCommodityData(commodityID);
			if (data.getCommodity().hasTag(tag)) {
				result.add(data);
			}
		}
		return result;
	}
	/**
	 * Walks every known commodity spec through getCommodityData, so calling it also fills in any
	 * missing entries; the constructor and readResolve rely on this.
	 */
	public List<CommodityOnMarketAPI> getAllCommodities() {
		List<String> commodityIDs = new ArrayList<String>(EconomyLoader.getCommoditySpecs().keySet());
		List<CommodityOnMarketAPI> result = new ArrayList<CommodityOnMarketAPI>();
		for (String commodityID : commodityIDs) {
			result.add(getCommodityData(commodityID));
		}
		return result;
	}
	
	public MarketDemand getDemand(String demandClass) {
		return getDemandData().getDemand(demandClass);
	}
	/**
	 * Only primary specs are considered, and the tag is checked on the demand's base commodity
	 * rather than on the spec itself.
	 */
	public List<MarketDemandAPI> getDemandWithTag(String tag) {
		List<String> commodityIDs = new ArrayList<String>(EconomyLoader.getCommoditySpecs().keySet());
		List<MarketDemandAPI> result = new ArrayList<MarketDemandAPI>();
		for (String commodityID : commodityIDs) {
			CommoditySpec spec = EconomyLoader.getCommoditySpec(commodityID);
			if (spec.isPrimary()) {
				MarketDemand demand = getDemand(spec.getDemandClass());
				if (demand.getBaseCommodity().hasTag(tag)) {
					result.add(demand);
				}
			}
		}
		return result;
	}

	public SurveyLevel getSurveyLevel() {
		return surveyLevel;
	}
	public void setSurveyLevel(SurveyLevel surveyLevel) {
		this.surveyLevel = surveyLevel;
	}
	
	public List<MarketConditionAPI> getConditions() {
		return conditions;
	}

	public String addCondition(String conditionId) {
		return addCondition(conditionId, false);
	}
	
	public String addCondition(String conditionId, boolean fromEvent) {
		return addCondition(conditionId, fromEvent, null);
	}
	
	/**
	 * Duplicate condition ids are allowed: each call appends a new condition, whose plugin gets
	 * params before apply and is applied at once whether or not it is surveyed. The surveyed flag
	 * is then set from the generation spec, if any.
	 */
	public String addCondition(String conditionId, boolean fromEvent, Object params) {
		MarketCondition cond = new MarketCondition(conditionId, this);
		cond.setFromEvent(fromEvent);
		conditions.add(cond);
		
		if (params != null) {
			cond.getPlugin().setParam(params);
		}
		cond.getPlugin().apply(cond.getIdForPluginModifications());
		
		ConditionGenDataSpec spec = cond.getGenSpec();
		if (spec != null) {
			cond.setSurveyed(!spec.isRequiresSurvey());
		}
		
		// The returned id is the per-instance key used by hasSpecificCondition,
		// getSpecificCondition, reapplyCondition and removeSpecificCondition.
		return cond.getIdForPluginModifications();
	}
	
	public boolean hasCondition(String conditionId) {
		for (MarketConditionAPI c : conditions) {
			if (c.getId().equals(conditionId)) {
				return true;
			}
		}
		return false;
	}
	public boolean hasSpecificCondition(String idForPluginModifications) {
		for (MarketConditionAPI c : conditions) {
			if (c.getIdForPluginModifications().equals(idForPluginModifications)) {
				return true;
			}
		}
		return false;
	}
	public MarketConditionAPI getFirstCondition(String conditionId) {
		for (MarketConditionAPI c : conditions) {
			if (c.getId().equals(conditionId)) {
				return c;
			}
		}
		return null;
	}
	
	public MarketConditionAPI getSpecificCondition(String idForPluginModifications) {
		for (MarketConditionAPI c : conditions) {
			if (c.getIdForPluginModifications().equals(idForPluginModifications)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Every condition is unapplied first, but only surveyed ones are applied again, so an
	 * unsurveyed condition has no effect after the next stability change.
	 */
	public void reapplyConditions() {
		for (MarketConditionAPI c : conditions) {
			c.getPlugin().unapply(c.getIdForPluginModifications());
			if (c.isSurveyed()) {
				c.getPlugin().apply(c.getIdForPluginModifications());
			}
		}
	}
	
	/**
	 * Applies again whether or not the condition is surveyed, unlike reapplyConditions; an unknown
	 * id does nothing.
	 */
	public void reapplyCondition(String id) {
		MarketConditionAPI c = getSpecificCondition(id);
		if (c != null) {
			c.getPlugin().unapply(c.getIdForPluginModifications());
			c.getPlugin().apply(c.getIdForPluginModifications());
		}
	}
	
	/**
	 * Unapplies and removes every condition with the given id, not just the first.
	 */
	public void removeCondition(String id) {
		for (Iterator<MarketConditionAPI> iter = conditions.iterator(); iter.hasNext();) {
			MarketConditionAPI c = iter.next();
			if (c.getId().equals(id)) {
				c.getPlugin().unapply(c.getIdForPluginModifications());
				iter.remove();
			}
		}
	}
	/**
	 * Unlike removeCondition, stops after the first match, since the plugin-modification id names
	 * a single instance.
	 */
	public void removeSpecificCondition(String idForPluginModifications) {
		for (Iterator<MarketConditionAPI> iter = conditions.iterator(); iter.hasNext();) {
			MarketConditionAPI c = iter.next();
			if (c.getIdForPluginModifications().equals(idForPluginModifications)) {
				c.getPlugin().unapply(c.getIdForPluginModifications());
				iter.remove();
				break;
			}
		}
	}
	
	/**
	 * Legality comes from the owning faction's spec, so it changes whenever factionId changes.
	 */
	public boolean isIllegal(String commodityId) {
		return getFaction().getSpec().getIllegalCommodities().contains(commodityId);
	}
	public boolean isIllegal(CommodityOnMarketAPI commodity) {
		return getFaction().getSpec().getIllegalCommodities().contains(commodity.getId());
	}
	
	public void updatePriceMult() {
		CampaignEngine.getInstance().getEconomy().updatePriceMult(this);
	}

	/**
	 * Ship quality comes from the current stability through getShipQualityFactor.
	 */
	public float pickShipAndAddToFleet(String role, CampaignFleetAPI fleet) {
		float quality = getShipQualityFactor();
		
		return getFaction().pickShipAndAddToFleet(role, quality, fleet);
	}
	
	public float pickShipAndAddToFleet(String role, float shipQuality, CampaignFleetAPI fleet) {
		return getFaction().pickShipAndAddToFleet(role, shipQuality, fleet);
	}
	
	
	/**
	 * Quality still comes from this market's stability even though another faction picks the ship.
	 */
	public float pickShipAndAddToFleet(String role, String overrideFactionId, CampaignFleetAPI fleet) {
		float quality = getShipQualityFactor();
		
		return Global.getSector().getFaction(overrideFactionId).pickShipAndAddToFleet(role, quality, fleet);
	}
	public float pickShipAndAddToFleet(String role, String overrideFactionId, float shipQuality, CampaignFleetAPI fleet) {
		return Global.getSector().getFaction(overrideFactionId).pickShipAndAddToFleet(role, shipQuality, fleet);
	}
	
	/**
	 * Uses this market's faction by id, looked up through the sector rather than getFaction.
	 */
	public List<ShipRolePick> pickShipsForRole(String role, float shipQuality, Random random, ShipFilter filter) {
		Faction faction = (Faction) Global.getSector().getFaction(factionId);
		return faction.pickShip(role, filter, shipQuality, random);
	}
	
	public List<ShipRolePick> pickShipsForRole(String role, String overrideFactionId, float shipQuality, Random random, ShipFilter filter) {
		Faction faction = (Faction) Global.getSector().getFaction(overrideFactionId);
		return faction.pickShip(role, filter, shipQuality, random);
	}

	/**
	 * Returns a value between 0 and 1.
	 */
	public float getShipQualityFactor() {
		// Rounded stability divided by 10, so quality moves in steps of 0.1; stability 8 gives
		// 0.8.
		float quality = getStabilityValue() / 10f;
		return quality;
	}

	/**
	 * Unlike getContainingLocation, this expects a primary entity to be set; it returns null when
	 * the entity sits outside a star system.
	 */
	public StarSystemAPI getStarSystem() {
		SectorEntityToken e = getPrimaryEntity();
		if (e.getContainingLocation() instanceof StarSystemAPI) {
			return (StarSystemAPI) e.getContainingLocation();
		}
		return null;
	}

	public LocationAPI getContainingLocation() {
		SectorEntityToken e = getPrimaryEntity();
		if (e == null) return null;
		return e.getContainingLocation();
	}

	/**
	 * Falls back to getLocation, which itself falls back to the stored location when no primary
	 * entity is set.
	 */
	public Vector2f getLocationInHyperspace() {
		SectorEntityToken e = getPrimaryEntity();
		if (e == null) return getLocation();
		return e.getLocationInHyperspace();
	}

	public boolean isPlanetConditionMarketOnly() {
		return isPlanetConditionMarketOnly;
	}
	public void setPlanetConditionMarketOnly(boolean isPlanetConditionMarketOnly) {
		this.isPlanetConditionMarketOnly = isPlanetConditionMarketOnly;
	}

	/**
	 * Copies conditions through addCondition, so their plugins are applied to the copy, then
	 * restores each surveyed flag. Memory is passed as the same object, not a copy; commodities,
	 * submarkets, people and faction are not carried over.
	 */
	public PlanetConditionMarket convertToCondition() {
		PlanetConditionMarket copy = new PlanetConditionMarket(id, name, 
				getSize(), CampaignEngine.getInstance().getEconomy());
		for (MarketConditionAPI cond : getConditions()) {
			MarketConditionAPI c = copy.getSpecificCondition(copy.addCondition(cond.getId()));
			c.setSurveyed(cond.isSurveyed());
		}
		copy.setMemory(getMemoryWithoutUpdate());
		copy.setSurveyLevel(getSurveyLevel());
		copy.setPrimaryEntity(getPrimaryEntity());
		return copy;
	}
	
	/**
	 * Stored here only; the market itself never reads it.
	 */
	public boolean isForceNoConvertOnSave() {
		return forceNoConvertOnSave;
	}
	public void setForceNoConvertOnSave(boolean forceNoConvertOnSave) {
		this.forceNoConvertOnSave = forceNoConvertOnSave;
	}
}
