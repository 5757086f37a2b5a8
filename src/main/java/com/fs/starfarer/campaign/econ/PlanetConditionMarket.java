/*
 * A lightweight market that carries only planet conditions. It keeps an id, a name, a primary
 * entity, a survey level, lazily created memory and a list of condition instances whose plugins
 * are applied to it. Trade, commodity, submarket, people and fleet queries return fixed or empty
 * values. The condition objects, stats and hazard are transient, so condition state persists only
 * through the id sets cond and surveyed: writeReplace gathers surveyed flags into them and
 * readResolve rebuilds the instances from them. convertToRegular copies the same state into a full
 * Market.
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
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CommDirectory;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.ValueHistory;
import com.fs.starfarer.campaign.fleet.MutableMarketStats;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.rpg.Person;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class PlanetConditionMarket implements DoNotObfuscate, MarketAPI, Cloneable {
	private String id;
	private String name;
	
	private SectorEntityToken primaryEntity = null;
	private MemoryAPI memory;
	private SurveyLevel surveyLevel = SurveyLevel.NONE;
	/**
	 * hazard and stats are transient, so after deserialization they are null until readResolve, or
	 * getHazard for hazard, creates them again.
	 */
	private transient MutableStat hazard = new MutableStat(0);
	private transient MutableMarketStats stats = new MutableMarketStats();
	
	// 星球自带的市场条件表.
	private transient List<MarketConditionAPI> conditions = new ArrayList<MarketConditionAPI>();
	/**
	 * Condition type ids that survive saving. addCondition always adds here, and readResolve
	 * creates one instance per id, so several instances of one type become a single instance after
	 * a reload.
	 */
	private Set<String> cond = new HashSet<String>();
	private Set<String> surveyed = new HashSet<String>(); // 以条件 ID 的集合, 为星球调查列表


	/**
	 * id 为星球的 哈希值.
	 */
	@Override
	public int hashCode() {
		int i = 31;
		// Depends on id alone, which keeps it consistent with equals; a null id hashes to 31.
		return 31 * 1 + (this.id == null ? 0 : this.id.hashCode());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o){
			return true;
		}
		if (o== null){
			return false;
		}
		if(this.getClass() != o.getClass()){
			return false;
		}
		PlanetConditionMarket other = (PlanetConditionMarket)o;
		
		if (this.id== null) {
			if (other.id != null) {
				return false;
			}
		} else {
			if (!(this.id).equals(other.id)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 创建没有库存的市场.
	 */
	public PlanetConditionMarket(String id, String name, int size, Economy economy) {
		// Only id and name are stored; size and economy are not kept, and getSize always reports
		// 1.
		this.id = id;
		this.name = name;
	}
	
	/**
	 * A new object is built on every call, so changes made to the returned directory are not kept;
	 * getPeople behaves the same way.
	 */
	public CommDirectory getCommDirectory() {
		return new CommDirectory();
	}
	public Set<Person> getPeople() {
		return new HashSet<Person>();
	}
	/**
	 * Creates memory on first use, then has every campaign plugin refresh its market facts on each
	 * call; getMemoryWithoutUpdate reads the same object without running the plugins.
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
	public void advance(float days) {
		// Memory that was never created, or was written as null because it was empty, is left
		// alone here.
		if (memory != null) {
			((Memory)memory).advance(days);
		}
	}
	
	public ValueHistory getStabilityHistory() {
		return new ValueHistory();
	}

	public SectorEntityToken getPrimaryEntity() {
		return primaryEntity;
	}
	
	public PlanetAPI getPlanetEntity() {
		// The connected list only ever holds the primary entity, so this returns it when it is a
		// planet and null otherwise, including when no primary entity is set.
		for (SectorEntityToken entity : getConnectedEntities()) {
			if (entity instanceof PlanetAPI) {
				return (PlanetAPI) entity;
			}
		}
		return null;
	}
	public void setPrimaryEntity(SectorEntityToken primaryEntity) {
		this.primaryEntity = primaryEntity;
	}
	public List<SectorEntityToken> getConnectedEntities() {
		ArrayList<SectorEntityToken> arrayList = new ArrayList<SectorEntityToken>();
		arrayList.add(primaryEntity);
		return arrayList;
	}

	public void addSubmarket(String marketId) {
	}
	/**
	 * Submarkets are not kept: adds and removes do nothing, lookups return null or false, and the
	 * list getters return new empty lists.
	 */
	public Submarket getSubmarket(String marketId) {
		return null;
	}
	public boolean hasSubmarket(String spec) {
		return false;
	}
	public List<Submarket> getSubmarkets() {
		return new ArrayList<Submarket>();
	}
	public List<SubmarketAPI> getSubmarketsCopy() {
		return new ArrayList<SubmarketAPI>();
	}
	public void removeSubmarket(String marketId) {
	}
	public MutableStat getHazard() {
		if (hazard == null) {
			hazard = new MutableStat(0);
		}
		return hazard;
	}
	public float getHazardValue() {
		return getHazard().getModifiedValue();
	}
	public MutableStat getStability() {
		// A new stat with base 1 is built on each call, so modifiers added to the returned stat
		// are lost.
		return new MutableStat(1);
	}
	public float getStabilityValue() {
		// Clamps to 0..10 and rounds to a whole number, e.g. 10.6 becomes 10 and 3.5 becomes 4.
		float stability = getStability().getModifiedValue();
		if (stability < 0) stability = 0;
		if (stability > 10) stability = 10;
		return Math.round(stability);
	}
	public DemandValueTracker getDemandMetTracker() {
		return null;
	}
	public float getTradeVolume() {
		return 0f;
	}

	public float getDemandMetFraction() {
		return 1f;
	}
	
	public String getFactionId() {
		// Fixed id; setFactionId does nothing, so getFaction and isIllegal always use this
		// faction.
		return "neutral";
	}
	public Faction getFaction() {
		return CampaignEngine.getInstance().getFaction(getFactionId());
	}

	public void setFactionId(String factionId) {
	}

	public void setParent(String marketId) {
	}
	
	public Set<String> getChildren() {
		return new HashSet<String>();
	}

	public String getParent() {
		return null;
	}

	public boolean isChildOf(MarketAPI market) {
		return false;
	}

	public boolean isParentOf(MarketAPI market) {
		return false;
	}
	
	public MutableMarketStats getStats() {
		return stats;
	}

	/**
	 * Runs after deserialization, when the transient fields and any field written as null are
	 * null. The collections, stats and hazard are restored first so that addCondition can append
	 * to conditions and its plugins run against a complete market. Each saved id is then added
	 * again, which applies its plugin again. Because the id is already in cond, the set does not
	 * change. Finally the saved surveyed set marks the matching instances.
	 */
	Object readResolve() {
		if (surveyLevel == null) surveyLevel = SurveyLevel.NONE;
		if (stats == null) stats = new MutableMarketStats();
		if (hazard == null) hazard = new MutableStat(0);
		if (conditions == null) conditions = new ArrayList<MarketConditionAPI>();
		if (cond == null) cond = new HashSet<String>();
		if (surveyed == null) surveyed = new HashSet<String>();
		
		for (String id : cond) {
			addCondition(id);
		}
		for (MarketConditionAPI c : conditions) {
			if (surveyed.contains(c.getId())) {
				c.setSurveyed(true);
			}
		}
		return this;
	}
	
	/**
	 * Serializes a shallow clone instead of this object. Empty memory is written as null and
	 * SurveyLevel.NONE as null; readResolve restores NONE and getMemoryWithoutUpdate creates
	 * memory again. Surveyed flags are copied into surveyed because conditions is transient. The
	 * clone shares the same set object, so the ids added here are written with the copy.
	 */
	Object writeReplace() {
		PlanetConditionMarket copy = this.clone();
		if (copy.memory != null) {
			if (copy.memory.isEmpty())
				copy.memory = null;
		}
		if (copy.surveyLevel == SurveyLevel.NONE) {
			copy.surveyLevel = null;
		}
		if (conditions != null) {
			for (MarketConditionAPI c : conditions) {
				if (c.isSurveyed()) {
					surveyed.add(c.getId());
				}
			}
		} 
		return copy;
	}
	
	@Override
	protected PlanetConditionMarket clone() {
		try {
			// Shallow copy: memory, the sets and the conditions list are shared with the original.
			// The catch cannot run, since the class implements Cloneable.
			PlanetConditionMarket copy = (PlanetConditionMarket) super.clone();
			
			return copy;
		
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	public MutableStat getTariff() {
		return new MutableStat(0.3f);
	}
	public StatBonus getDemandPriceMod() {
		return new StatBonus();
	}
	public StatBonus getSupplyPriceMod() {
		return new StatBonus();
	}
	/**
	 * Casts the sector economy to the concrete Economy class.
	 */
	public Economy getEconomy_2() {
		return (Economy) Global.getSector().getEconomy();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id= id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<CommodityOnMarket> getCommodities() {
		return new ArrayList<CommodityOnMarket>();
	}
	public void updatePrices() {
		
	}
	public float getAverageSoldLastT() {
		return 0;
	}
	public float getAverageSmuggledLastT() {
		return 0;
	}
	public void resetSmugglingValue() {
		
	}
	public float getAverageBoughtLastT() {
		return 0;
	}
	public float getAverageSoldLastTFor(CommodityOnMarket c) {
		// Reads from the given commodity's flow, unlike the overall averages, which are fixed at
		// zero.
		return c.getFlow().getTotalOutgoingPrice();
	}
	public float getAverageBoughtLastTFor(CommodityOnMarket c) {
		return c.getFlow().getTotalIncomingPrice();
	}
	public List<CommodityOnMarket> getCommoditiesWithClass(String demandClass) {
		return new ArrayList<CommodityOnMarket>();
	}
	public float getProportionalDemandValue(CommodityOnMarketAPI c) {
		return 1;
	}
	public float getProportionalDemandFraction(CommodityOnMarketAPI curr) {
		// Share of the current commodity among all commodities of its demand class, each weighted
		// by utility. The flag decides whether the denominator uses max(projected incoming,
		// stockpile) or the stockpile alone; the numerator always uses the max. E.g. a total of
		// 200 and a current max of 50 at utility 2 give 0.5. Here getCommoditiesWithClass is
		// always empty, so the total stays 0 and the result is 1.
		List<CommodityOnMarket> commodities = getCommoditiesWithClass(curr.getDemandClass());
		float total = 0;
		for (CommodityOnMarket d : commodities) {
			if (Economy.USE_PROJECTED_INCOMING_FOR_MET_DEMAND) {
				total += Math.max(d.getProjectedIncoming(), d.getStockpile()) * d.getUtilityOnMarket();
			} else {
				total += (d.getStockpile() * d.getUtilityOnMarket());
			}
		}
			
		if (total > 0) {
			return Math.max(curr.getProjectedIncoming(), curr.getStockpile()) * curr.getUtilityOnMarket()/total;
		} else {
			return 1;
		}
	}
	public CommodityOnMarket getCommodityData(CommoditySpec spec) {
		return null;
	}
	public CommodityOnMarket getCommodityData(String commodityId) {
		return null;
	}
	public float getDemandPrice(String commodityId, double quantity, boolean forAICheck) {
		return 1;
	}
	public float getDemandPriceAssumingExistingTransaction(String commodityId, double quantity, double assumedExistingTransactionQuantity, boolean forAICheck) {
		return 1;
	}
	public float getDemandPriceAssumingStockpileUtility(CommodityOnMarket com, double quantity, double assumedStockpileUtility, boolean forAICheck) {
		return 1;
	}
	public float getSupplyPrice(String commodityId, double quantity, boolean forAICheck) {
		return 1;
	}
	public float getSupplyPriceAssumingExistingTransaction(String commodityId, double quantity, double assumedExistingTransactionQuantity, boolean forAICheck) {
		return 1;
	}
	public float getSupplyPriceAssumingStockpileUtility(CommodityOnMarket com, double quantity, double assumedStockpileUtility, boolean forAICheck) {
		return 1;
	}
	public MarketDemandData getDemandData() {
		return null;
	}
	public String toString() {
		return name + "(市场的唯一条件)";
	}
	public Vector2f getLocation() {
		return new Vector2f();
	}
	public Vector2f getSimDisplayLocation() {
		return new Vector2f();
	}
	public int getSize() {
		return 1;
	}
	public void setSize(int size) {
		
	}
	public List<CommodityOnMarketAPI> getCommoditiesWithTags(String... tags) {
		return new ArrayList<CommodityOnMarketAPI>();
	}
	public List<CommodityOnMarketAPI> getCommoditiesWithTag(String tag) {
		return new ArrayList<CommodityOnMarketAPI>();
	}
	public List<CommodityOnMarketAPI> getAllCommodities() {
		return new ArrayList<CommodityOnMarketAPI>();
	}
	public MarketDemand getDemand(String demandId) {
		return null;
	}
	public List<MarketDemandAPI> getDemandWithTag(String tag) {
		return new ArrayList<MarketDemandAPI>();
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
	 * 添加一种条件.
	 * @return 条件的插件修改 ID
	 */
	public String addCondition(String conditionId, boolean fromEvent, Object param) {
		// Records the type id for saving and creates a new instance, so repeated calls give
		// several instances of one type. param is set before apply so the plugin can use it. The
		// returned per-instance id is the key for the specific lookups and removals.
		cond.add(conditionId);
		MarketCondition condition = new MarketCondition(conditionId, this);
		condition.setFromEvent(fromEvent);
		conditions.add(condition);
		if (param != null) {
			condition.getPlugin().setParam(param);
		}
		condition.getPlugin().apply(condition.getIdForPluginModifications());
		return condition.getIdForPluginModifications();
	}
	public boolean hasCondition(String id) {
		for (MarketConditionAPI c : conditions) {
			if (c.getId().equals(id)) return true;
		}
		return false;
	}
	/**
	 * Matches the per-instance id returned by addCondition, whereas hasCondition and
	 * getFirstCondition match the type id.
	 */
	public boolean hasSpecificCondition(String id) {
		for (MarketConditionAPI c : conditions) {
			if (c.getIdForPluginModifications().equals(id)) return true;
		}
		return false;
	}
	public MarketConditionAPI getSpecificCondition(String id) {
		for (MarketConditionAPI c : conditions) {
			if (c.getIdForPluginModifications().equals(id)) return c;
		}
		return null;
	}
	public void reapplyConditions() {
		// Unapplies every instance, then applies only the surveyed ones, so an unsurveyed
		// condition has no effect until it is marked surveyed and this runs again.
		for (MarketConditionAPI condition : conditions) {
			condition.getPlugin().unapply(condition.getIdForPluginModifications());
			if (condition.isSurveyed()) {
				condition.getPlugin().apply(condition.getIdForPluginModifications());
			}
		}
	}
	public void reapplyCondition(String conditionId) {
		// Looks up by per-instance id and applies again regardless of survey state; an unknown id
		// does nothing.
		MarketConditionAPI condition = getSpecificCondition(conditionId);
		if (condition != null) {
			condition.getPlugin().unapply(condition.getIdForPluginModifications());
			condition.getPlugin().apply(condition.getIdForPluginModifications());
		}
	}
	
	// remove all conditions of given type
	public void removeCondition(String conditionId) {
		// The iterator's remove drops entries during the loop without a
		// ConcurrentModificationException; every instance of the type is unapplied before it is
		// removed.
		Iterator<MarketConditionAPI> iter = conditions.iterator();
		while (iter.hasNext()) {
			MarketConditionAPI condition = iter.next();
			if (condition.getId().equals(conditionId)) {
				condition.getPlugin().unapply(condition.getIdForPluginModifications());
				iter.remove();
			}
		}
		cond.remove(conditionId);
	}
	/**
	 * 移除一种市场条件.
	 */
	//remove single specific instance of condition
	public void removeSpecificCondition(String conditionId) {
		Iterator<MarketConditionAPI> iter = conditions.iterator();
		while (iter.hasNext()) {
			MarketConditionAPI condition = iter.next();
			if (condition.getIdForPluginModifications().equals(conditionId)) {
				condition.getPlugin().unapply(condition.getIdForPluginModifications());
				iter.remove();
				if (!hasCondition(condition.getId())) cond.remove(condition.getId());
				// Stops at the first match, so at most one instance is removed.
				return;
			}
		}
	}
	public boolean isIllegal(String commodityId) {
		return getFaction().getSpec().getIllegalCommodities().contains(commodityId);
	}
	public boolean isIllegal(CommodityOnMarketAPI c) {
		return getFaction().getSpec().getIllegalCommodities().contains(c.getId());
	}
	public void updatePriceMult() {
		
	}
	public float pickShipAndAddToFleet(String role, CampaignFleetAPI fleet) {
		return 1;
	}
	public float pickShipAndAddToFleet(String role, float combatFPAlreadyCommitted, CampaignFleetAPI fleet) {
		return 1;
	}
	public float pickShipAndAddToFleet(String role, String hullId, CampaignFleetAPI fleet) {
		return 1;
	}
	public float pickShipAndAddToFleet(String role, String hullId, float combatFPAlreadyCommitted, CampaignFleetAPI fleet) {
		return 1;
	}
	public List<ShipRolePick> pickShipsForRole(String role, float q, Random random, ShipFilter filter) {
		return new ArrayList<ShipRolePick>();
	}
	public List<ShipRolePick> pickShipsForRole(String role, String hullId, float q, Random random, ShipFilter filter) {
		return new ArrayList<ShipRolePick>();
	}
	public float getShipQualityFactor() {
		// Maps stability from 0..10 onto 0..1, e.g. a stability of 7 gives 0.7.
		return getStabilityValue() / 10f;
	}
	public StarSystemAPI getStarSystem() {
		// Requires a primary entity; returns null when that entity's location is not a star
		// system.
		SectorEntityToken primary = getPrimaryEntity();
		if (primary.getContainingLocation() instanceof StarSystemAPI) {
			return (StarSystemAPI)primary.getContainingLocation();
		}
		return null;
	}

	public LocationAPI getContainingLocation() {
		SectorEntityToken primary = getPrimaryEntity();
		if (primary== null){
			return null;
		}
		return primary.getContainingLocation();
	}
	public Vector2f getLocationInHyperspace() {
		SectorEntityToken primary = getPrimaryEntity();
		// Without a primary entity this falls back to a new vector from getLocation.
		if (primary == null) return getLocation();
		return primary.getLocationInHyperspace();
	}
	public boolean isPlanetConditionMarketOnly() {
		// Always true and cannot be changed; convertToRegular sets the same flag on the Market it
		// builds.
		return true;
	}
	public void setPlanetConditionMarketOnly(boolean planetConditionMarketOnly) {
	}
	public void addPerson(PersonAPI person) {
		
	}
	public int getBaseSmugglingStabilityValue() {
		return 0;
	}
	public List<PersonAPI> getPeopleCopy() {
		return new ArrayList<PersonAPI>();
	}
	public void removePerson(PersonAPI person) {
		
	}
	public void setBaseSmugglingStabilityValue(int value) {
		
	}

	public void setMemory(MemoryAPI memory) {
		this.memory = memory;
	}

	public Market convertToRegular() {
		// Builds a full Market with the same id and name, size 1 and the neutral faction.
		// Conditions are added again from cond rather than copied from the live instances. Each
		// new instance takes its surveyed flag from the surveyed set, which writeReplace fills.
		// The same memory object is handed over without the plugin refresh.
		Market market = new Market(id, name, getSize(), CampaignEngine.getInstance().getEconomy());
		for (String condId : cond) {
			MarketConditionAPI cond = market.getSpecificCondition(market.addCondition(condId));
			cond.setSurveyed(surveyed.contains(condId));
		}
		market.setMemory(getMemoryWithoutUpdate());
		market.setSurveyLevel(getSurveyLevel());
		market.setPrimaryEntity(getPrimaryEntity());
		market.setFactionId(getFactionId());
		
		market.setPlanetConditionMarketOnly(true);
		return market;
	}

	public boolean isForceNoConvertOnSave() {
		return false;
	}

	public void setForceNoConvertOnSave(boolean forceNoConvertOnSave) {
	}

	public MarketConditionAPI getFirstCondition(String conditionId) {
		// Returns the first instance in insertion order whose type id matches, or null.
		for (MarketConditionAPI c : conditions) {
			if (c.getId().equals(conditionId)) return c;
		}
		return null;
	}

	public boolean isInEconomy() {
		return false;
	}

}
