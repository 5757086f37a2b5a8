/*
 * Builds an Economy from a JSON description, either the older single-file format or the version
 * "2.0" format spread over a map file and star system files. The older path creates markets with
 * flat supply, demand and stockpile values, sets connection prices and locations, then runs a
 * fixed number of economy steps. The version 2 path creates markets per star system with factions,
 * tariffs, conditions and submarkets, and links them to campaign entities when loading from the
 * jar. Both paths report each initial step to an optional ProgressListener.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.ResourceLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class EconomyLoader {

	private static Logger logger = Logger.getLogger(EconomyLoader.class);
	// set up resource search paths if none are configured yet
	static {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) {
			ResourceLoader.getInstance().addDefaultSearchPath();
			ResourceLoader.getInstance().addSearchPath("../starfarer.res/res");
			ResourceLoader.getInstance().refresh();
		}
	}
	
	public static final String FOOD_ID = "food";
	public static final String DEFAULT_TARIFF_KEY = "default_tariff";
	
	/**
	 * Throws instead of returning null, so callers never need a null check on the result.
	 */
	public static CommoditySpec getCommoditySpec(String id) {
		CommoditySpec spec = SpecStore.getSpec(CommoditySpec.class, id);
		if (spec == null) {
			throw new RuntimeException("Commodity with id " + id + " 未找到");
		}
		return spec;
	}
	
	public static Map<String, Object> getCommoditySpecs() {
		return (Map) SpecStore.getSpecMap(CommoditySpec.class);
	}

	public static interface ProgressListener {
		public void onProgress(int current, int total);
	}
	
	public static Economy loadEconomy(String filename, boolean fromJar, boolean simMode, 
									  ProgressListener progressListener) throws IOException, JSONException {
		return loadLegacyEconomy(LoadingUtils.loadJson(filename), filename, fromJar, simMode, progressListener);
	}
	
	public static Economy loadLegacyEconomy(JSONObject json,  String filename, boolean fromJar, boolean simMode, 
			  ProgressListener progressListener) throws IOException, JSONException {
		// Only the exact string "2.0" switches to the version 2 loader; any other value or no
		// "version" key takes the older path.
		if (json.has("version") && json.getString("version").equals("2.0")) {
			return loadEconomyV2(filename, json, fromJar, simMode, progressListener);
		}
		
		Economy economy = new Economy(!fromJar);
		
		float defaultConnectionMult = (float) json.getDouble("defaultConnectionMult");
		float defaultConnectionFlat = (float) json.getDouble("defaultConnectionFlat");
		float maxExoticUtility = (float) json.optDouble("maxExoticUtilityAtRange", 500.0);
		
		economy.setDefaultConnectionFlat(defaultConnectionFlat);
		economy.setDefaultConnectionMult(defaultConnectionMult);
		economy.setMaxExoticUtilityAtRange(maxExoticUtility);
		
		int steps = json.getInt("initialStepsToRun");
		
		JSONObject marketObjs = json.getJSONObject("markets");
		
		// Ids of markets marked "skip"; no Market is created for them, and their entries in
		// "locations" are ignored later.
		Set<String> skip = new HashSet<String>();
		for (int i = 0; i < marketObjs.length(); i++) {
			String id = marketObjs.names().getString(i);
			JSONObject m = marketObjs.getJSONObject(id);
			if (m.optBoolean("skip", false)) {
				skip.add(id);
				continue;
			}
			
			String name = m.getString("name");
			int size = m.getInt("size");
			
			Market market = new Market(id, name, size, economy);
			economy.addMarket(market);
			
			// Every flat value loaded from the file goes in under this one source key.
			String source = "load_value";
			if (m.has("demand")) {
				JSONObject d = m.getJSONObject("demand");
				if (d.names() != null) {
					for (int j = 0; j < d.names().length(); j++) {
						String commodityId = d.names().getString(j);
						float f = (float) d.getDouble(commodityId);
						market.getDemandData().getDemand(commodityId).getDemand().modifyFlat(source, f); 
					}
				}
			}
			
			if (m.has("supply")) {
				JSONObject s = m.getJSONObject("supply");
				if (s.names() != null) {
					for (int j = 0; j < s.names().length(); j++) {
						String commodityId = s.names().getString(j);
						float supply = (float) s.getDouble(commodityId);
						market.getCommodityData(commodityId).getSupply().modifyFlat(source, supply);
						
						// The starting stockpile is the surplus of supply over the demand for the
						// commodity's demand class, floored at zero: supply 10 and demand 4 give
						// 6, while demand 12 gives 0.
						float demand = market.getDemandData().getDemand(market.getCommodityData(commodityId).getCommodity().getDemandClass()).getDemandValue();
						market.getCommodityData(commodityId).setStockpile(Math.max(0, supply - demand));
					}
				}
			}
			
			// Runs after the supply block, so an explicit stockpile overwrites the derived surplus
			// for the same commodity.
			if (m.has("stockpiles")) {
				JSONObject s = m.getJSONObject("stockpiles");
				if (s.names() != null) {
					for (int j = 0; j < s.names().length(); j++) {
						String commodityId = s.names().getString(j);
						float stockpile = (float) s.getDouble(commodityId);
						market.getCommodityData(commodityId).setStockpile(stockpile);
					}
				}
			}
		}
		
		if (json.has("connections")) {
			JSONObject connections = json.getJSONObject("connections");
			if (connections.names() != null) {
				for (int i = 0; i < connections.names().length(); i++) {
					// Each key names two market ids separated by a comma, such as "a, b"; both
					// sides are trimmed, and a key with no comma throws
					// ArrayIndexOutOfBoundsException.
					String marketIds = connections.names().getString(i);
					String market1 = marketIds.split(",")[0].trim();
					String market2 = marketIds.split(",")[1].trim();
					
					JSONObject data = connections.getJSONObject(marketIds);
					MarketConnection connection = economy.getConnection(market1, market2);
					// A connection without its own "flat" or "mult" falls back to the file-wide
					// defaults.
					float flat = (float) data.optDouble("flat", defaultConnectionFlat);
					float mult = (float) data.optDouble("mult", defaultConnectionMult);
					connection.setPriceFlat(flat);
					connection.setPriceMult(mult);
				}
			}
		}
		
		JSONObject locationObjs = json.getJSONObject("locations");
		if (locationObjs.names() != null) {
			for (int i = 0; i < locationObjs.names().length(); i++) {
				String id = locationObjs.names().getString(i);
				// Skipped markets were never created, so they are passed over here rather than
				// failing the lookup below.
				if (skip.contains(id)) continue;
				
				Market market = economy.getMarket(id);
				// Any other location id with no market is an error.
				if (market == null) {
					throw new RuntimeException("Invalid market id [" + id + "] in locations");
				}

				JSONArray data = locationObjs.getJSONArray(id);
				market.getLocation().set((float) data.getDouble(0), (float) data.getDouble(1));
				market.getSimDisplayLocation().set((float) data.getDouble(0), (float) data.getDouble(1));
			}
		}
		
		// The listener receives indexes 0 through steps-1, never steps itself.
		for (int i = 0; i < steps; i++) {
			economy.nextStep();
			if (progressListener != null) progressListener.onProgress(i, steps); 
		}
		
		return economy;
	}
	
	public static Economy loadEconomyV2(String filename, JSONObject json, boolean fromJar, boolean simMode, 
										ProgressListener progressListener) throws IOException, JSONException {

		Economy economy = new Economy(!fromJar);
		
		CampaignEngine engine = CampaignEngine.getInstance();
		// When loading from the jar, markets go into the engine's existing economy rather than the
		// new one.
		if (fromJar) {
			economy = engine.getEconomy();
		}
		
		float defaultConnectionMult = (float) json.getDouble("defaultConnectionMult");
		float defaultConnectionFlat = (float) json.getDouble("defaultConnectionFlat");
		float maxExoticUtility = (float) json.optDouble("maxExoticUtilityAtRange", 500.0);
		float defaultTariff = (float) json.optDouble("defaultTariff", 0f);
		
		economy.setDefaultConnectionFlat(defaultConnectionFlat);
		economy.setDefaultConnectionMult(defaultConnectionMult);
		economy.setMaxExoticUtilityAtRange(maxExoticUtility);
		
		int steps = json.getInt("initialStepsToRun");
		float impactFraction = (float) json.optDouble("initialStepImpactFraction", 0.1f);
		// Initial steps only run in sim mode; otherwise the count read above is discarded.
		if (!simMode) steps = 0;
		
		JSONArray starSystemFiles = json.getJSONArray("starSystems");
		
		// The map and star system files are resolved relative to the directory holding the economy
		// file.
		String dataDirectory = new File(filename).getParent();
		
		logger.info("Loading economy data from " + filename);
		
		// load locations first
		String mapFile = json.getString("map");
		JSONObject mapData = LoadingUtils.loadJson(dataDirectory + "/" + mapFile);
		JSONObject starSystemLocations = mapData.getJSONObject("starSystemLocations");
		
		for (int i = 0; i < starSystemFiles.length(); i++) {
			String otherSystemFile = starSystemFiles.getString(i);
			
			logger.info(String.format("Loading star system: " + otherSystemFile));
			JSONObject starSystemJson = LoadingUtils.loadJson(dataDirectory + "/" + otherSystemFile);
			
			String starSystemId = starSystemJson.getString("starSystem");
			JSONArray marketsArray = starSystemJson.getJSONArray("markets");
			
			marketLoop:
			for (int i2 = 0; i2 < marketsArray.length(); i2++) {
				JSONObject marketObj = marketsArray.getJSONObject(i2);
				
				JSONArray entities = marketObj.getJSONArray("entities");
				
				// Placeholder market named after the first entity id with its first letter
				// capitalized; the jar path replaces it with one named after the real entity.
				Market market = new Market(
						entities.getString(0),
						Misc.ucFirst(entities.getString(0)),
						marketObj.getInt("size"),
						economy);
				market.setFactionId(marketObj.getString("faction"));
				market.setParent(marketObj.optString("parent", null));
				
				if (fromJar) {
					for (int i3 = 0; i3 < entities.length(); i3++) {
						String id = entities.getString(i3);
						BaseCampaignEntity entity = engine.getEntityById(id);
						
						// A missing entity either aborts loading or, depending on the setting,
						// drops the whole market and moves on to the next one.
						if (entity == null) {
							if (StarfarerSettings.getBoolean("economyExceptionOnMissingMarketEntity")) {
								throw new RuntimeException("Market in " + starSystemId + " 系统指无效的实体 " + id);
							} else {
								// skip the whole market
								continue marketLoop;
							}
						}
						// The first entity becomes the market's primary entity, and its name
						// becomes the market name.
						if (i3 == 0) {
							market = new Market(
									id,
									entity.getName(),
									marketObj.getInt("size"),
									economy);
							market.setPrimaryEntity(entity);
							market.setFactionId(marketObj.getString("faction"));
							market.setParent(marketObj.optString("parent", null));
						}
						
						// Every listed entity, primary included, points back to the market and
						// takes on the market's faction.
						entity.setMarket(market);
						entity.setFaction(market.getFaction());
						
						market.getConnectedEntities().add(entity);
					}
					
					FactionAPI faction = market.getFaction(); 
					// From the jar, the tariff comes from the owning faction; outside it, from the
					// market's "tariff" value or the file's defaultTariff.
					market.getTariff().modifyFlat(DEFAULT_TARIFF_KEY, faction.getTariffFraction());
					
				} else {
					market.getTariff().modifyFlat(DEFAULT_TARIFF_KEY, (float) marketObj.optDouble("tariff", defaultTariff));
				}
				
				economy.addMarket(market);
				
				// Checked for every market, so a star system missing from the map fails at its
				// first market.
				if (!starSystemLocations.has(starSystemId)) {
					throw new RuntimeException("Star system id [" + starSystemId + "] not found in " + mapFile);
				}
				JSONArray data = starSystemLocations.getJSONArray(starSystemId);
				Vector2f loc = new Vector2f((float) data.getDouble(0), (float) data.getDouble(1));
				
				float extra = 0f;
				// Markets in the "corvus" system are shifted 50 to the right on the sim display.
				if (starSystemId.equals("corvus")) extra = 50f;
				
				market.getLocation().set(loc.x, loc.y);
				// Maps map coordinates into display space, and each later market in a system sits
				// 50 lower: loc (1000, 2000) with i2 = 0 gives x = 15000/30 = 500 and y = 800 -
				// 12000/30 = 400; with i2 = 1, y is 450.
				market.getSimDisplayLocation().set(((loc.x + 14000f)/30f + extra), 800f - (loc.y + 10000f)/30f + i2 * 50);
				
				JSONArray startingConditions = marketObj.getJSONArray("startingConditions");
				for (int i2b = 0; i2b < startingConditions.length(); i2b++) {
					String cid = startingConditions.getString(i2b);
					// addCondition's return value is used to look up the condition it added, which
					// is marked as surveyed when found.
					MarketConditionAPI condition = market.getSpecificCondition(market.addCondition(cid));
					if (condition != null) {
						condition.setSurveyed(true);
					}
				}

				for (CommodityOnMarket com : market.getCommodities()) {
					@SuppressWarnings("unused")
					float requiredSupply = com.getSupplyValue();
					float requiredDemand = market.getDemandData().getDemand(com.getCommodity().getDemandClass()).getDemandValue();
					float requiredUnavailable = market.getDemandData().getDemand(com.getCommodity().getDemandClass()).getNonConsumingDemandValue();
					if (!com.getCommodity().isPrimary()) {
						requiredUnavailable = 0f;
					}
					float requiredStockpile = Math.max(0, requiredDemand - requiredUnavailable);
					requiredStockpile *= 1f;
					
					if ("crew".equals(com.getDemandClass())) {
						requiredStockpile *= 0.1f;
					}
				}
				
				// Submarkets are only created when loading from the jar; a market with no
				// "submarkets" list gets open market, black market and storage.
				if (fromJar) {
					if (marketObj.has("submarkets")) {
						JSONArray subs = marketObj.getJSONArray("submarkets");
						for (int i2c = 0; i2c < subs.length(); i2c++) {
							market.addSubmarket(subs.getString(i2c));
						}
					} else {
						market.addSubmarket("open_market");
						market.addSubmarket("black_market");
						market.addSubmarket("storage");
					}
				}
			}
			
			for (Market market : economy.getMarkets()) {
				// Registers each market under its parent's child list, using the parent id set
				// earlier.
				Market parent = economy.getParent(market);
				if (parent != null) {
					parent.getChildren().add(market.getId());
				}
			}
		}
		
		// Sim mode is forced on for the initial steps, each step uses the configured impact
		// fraction, and the previous mode is restored afterward.
		boolean prevSimMode = economy.isSimMode();
		economy.setSimMode(true);
		
		for (int i = 0; i < steps; i++) {
			economy.setStepFractionOverride(impactFraction);
			economy.nextStep();
			if (progressListener != null) progressListener.onProgress(i, steps); 
		}
		
		economy.setSimMode(prevSimMode);
		
		return economy;
	}

	public static void main(String[] args) throws IOException, JSONException {
	}
}
