/*
 * Reads the hull rows of ship_data.csv and copies each row's stats onto the hull spec with the
 * same id already held in SpecStore, filling absent columns with defaults. A copy of the store's
 * id list is kept, and each id is struck off when a row matches it. After the loop, every stored
 * hull that no row touched is logged and removed from SpecStore. On the first call only, each
 * matched hull also gets a D-hull created and a bare "_Hull" variant registered. The static flag
 * then turns off, so later calls update stats without registering variants again.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.loading.specs.FloatPairSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.OffsetPair;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.loading.specs.ShipHandling;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipHullSpreadsheetLoader {
	private static Logger log = Logger.getLogger(ShipHullSpreadsheetLoader.class);

	// hull variants are only registered during the first load
	public static boolean registerVariants = true;
	
	/**
	 * Applies the rows of ship_data.csv to hull specs already in the store; hull specs without a row are removed.
	 * @throws IOException
	 * @throws JSONException
	 */
	public static void loadHullData() throws IOException, JSONException {
		JSONArray array = LoadingUtils.loadCsv("id", "data/hulls/ship_data.csv");
		
		// Ids are struck off here as rows match; whatever remains after the loop had no row and is
		// removed from the store.
		List<String> allSpecIds = new ArrayList<String>(SpecStore.getSpecMap(HullSpec.class).keySet());

		for (int i = 0; i < array.length(); i++) {
			JSONObject row = array.getJSONObject(i);
			String id = row.getString("id");

			// Blank ids, such as empty spreadsheet lines, are skipped silently; an id that isn't
			// in the store only gets a warning and changes nothing.
			if ("".equals(id)) continue;
			
			HullSpec spec = SpecStore.getSpec(HullSpec.class, id); 
			if (spec == null) {
				if (!id.equals("")) {
					String message = String.format("Ship hull [%s] from ship_data.csv not found in store", id);
					log.warn(message);
				}
				continue;
			}
			
			allSpecIds.remove(id);

			log.info(String.format("Applying data from ship_data.csv to [%s]", id));
			
			EnumSet<ShipHullSpecAPI.ShipTypeHints> hints = (EnumSet<ShipHullSpecAPI.ShipTypeHints>) JsonHelper.parseEnumSet(row.optString("hints"), ShipHullSpecAPI.ShipTypeHints.class);
			// Hints are added to the spec's existing set rather than replacing it, so a hint
			// already present stays even if this row omits it.
			spec.getHints().addAll(hints);
			
			spec.setHullName(row.optString("name", "<missing name>"));
			spec.setDesignation(row.optString("designation", "<no designation>"));
			spec.setShipSystemId(row.optString("system id", null));
			spec.setBaseValue(row.optInt("base value", 100));
			spec.setMass((float)row.getDouble("mass"));
			spec.setFleetPoints(row.optInt("fleet pts"));
			spec.setFighterBays(row.optInt("fighter bays", 0));
			spec.setOrdnancePoints(row.optInt("ordnance points"));
			
			FloatPairSpec armor = spec.getArmorSpec();
			// An existing sub-spec is updated in place, so fields this loader never sets keep
			// their values; a new one is created only when the hull had none.
			if (armor == null) armor = new FloatPairSpec();
			
			// Armor rating is clamped to at least 1, so a blank or 0 rating becomes 1.
			armor.setSecondary(Math.max(row.optInt("armor rating", 0), 1));
			armor.setPrimary(row.optInt("hitpoints", 1));
			spec.setArmorSpec(armor);

			OffsetPair reactor = spec.getReactorSpec();
			if (reactor == null) reactor = new OffsetPair();

			reactor.setOffsetY(row.optInt("flux dissipation", 1));
			reactor.setOffsetX(row.optInt("max flux", 10));
			spec.setReactorSpec(reactor);
			
			
			ShipHandling eng = spec.getEngineSpec();
			if (eng == null) eng = new ShipHandling();

			float speedScale = 1f;
			float accelerationScale = 1;
			float turnScale = 1f;
			
			eng.setMaxSpeed(row.optInt("max speed", 10) * speedScale);
			eng.setAcceleration(row.optInt("acceleration", 10) * accelerationScale);
			eng.setDeceleration(row.optInt("deceleration", 10) * accelerationScale);
			
			eng.setTurnRate((float)row.optDouble("max turn rate", 10) * turnScale);
			eng.setSpeed((float)row.optDouble("turn acceleration", 10) * turnScale);
			spec.setEngineSpec(eng);

			spec.getCapacity().setCargo((float)row.optDouble("cargo", 0));
			spec.getCapacity().setFuel((float)row.optDouble("fuel", 0));
			spec.getCapacity().setFuelPerLightYear((float)row.optDouble("fuel/ly", 0));
			spec.getCapacity().setMinCrew((float)row.optDouble("min crew", 1));
			spec.getCapacity().setMaxCrew((float)row.optDouble("max crew", 1));

			ShieldSpec shield = spec.getShieldSpec();
			if (shield == null) shield = new ShieldSpec();
			
			shield.setType(JsonHelper.getEnum(row, "shield type", ShieldAPI.ShieldType.class, null));
			shield.setArc((float)row.optDouble("shield arc", 30));
			// Shield upkeep is the column value times the reactor spec's Y offset, while phase
			// cost and upkeep below use its X offset, so both depend on the reactor object stored
			// just above.
			shield.setUpkeepCost((float)row.optDouble("shield upkeep", 0) * reactor.getOffsetY());
			shield.setFluxPerDamageAbsorbed((float)row.optDouble("shield efficiency", 1));

			spec.setShipDefenseId(row.optString("defense id", null));
			// A phase shield with no defense id gets the phasecloak system, overriding any system
			// id read from the row earlier.
			if ((spec.getShipDefenseId() == null || spec.getShipDefenseId().equals("")) &&
				shield.getType() == ShieldAPI.ShieldType.PHASE) {
				spec.setShipSystemId("phasecloak");
			}

			shield.setPhaseCost((float)row.optDouble("phase cost", 0) * reactor.getOffsetX());
			shield.setPhaseUpkeep((float)row.optDouble("phase upkeep", 0) * reactor.getOffsetX());

			spec.setShieldSpec(shield);

			// The hull size's enum ordinal drives the default repair rate below; for example, an
			// ordinal of 2 gives 30 - 2*5 = 20 percent per day.
			float hullSizeFactor = spec.getHullSize().ordinal();
			
			spec.setMaxBurn((float)row.optDouble("max burn", 4));
			
			float suppliesBase = 1f;
			// Hull size picks the shared default for supplies to recover and supplies per month
			// when those columns are absent; any size not listed keeps 1.
			switch (spec.getHullSize()) {
			case FIGHTER:
				suppliesBase = 1f;
				break;
			case FRIGATE:
				suppliesBase = 4f;
				break;
			case DESTROYER:
				suppliesBase = 12f;
				break;
			case CRUISER:
				suppliesBase = 25f;
				break;
			case CAPITAL_SHIP:
				suppliesBase = 50f;
				break;
			}
			spec.setSuppliesToRecover((float)row.optDouble("supplies/rec", suppliesBase));
			spec.setSuppliesPerMonth((float)row.optDouble("supplies/mo", suppliesBase));
			spec.setRepairPercentPerDay((float)row.optDouble("cr %/day", (30f - hullSizeFactor * 5f)));
			// The repair %/day column is used only when cr %/day is absent; when a row has both,
			// cr %/day wins.
			if (row.has("repair %/day") && !row.has("cr %/day")) {
				spec.setRepairPercentPerDay((float)row.optDouble("repair %/day", (30f - hullSizeFactor * 5f)));
			}
			spec.setCRToDeploy((float)row.optDouble("CR to deploy", 25));
			spec.setNoCRLossSeconds((float)row.optDouble("peak CR sec", 9999999f));
			spec.setCRLossPerSecond((float)row.optDouble("CR loss/sec", 0));
			
		    spec.setBreakProb((float)row.optDouble("breakProb", 0));
		    spec.setMinPieces((float)row.optDouble("minPieces", 2));
		    spec.setMaxPieces((float)row.optDouble("maxPieces", 2));
			
			// Runs only on the first call and registers a variant named id plus "_Hull" that
			// carries the bare hull, tagged with the HULL source.
			if (registerVariants) {
				ShipHullSpecLoader.createDHull(spec);
				
				HullVariantSpec variant = new HullVariantSpec(id + "_Hull", spec);
				if (spec.getAllWeaponSlots().isEmpty()) {	// unarmed hull is a Standard, when an armed hull is a Custom
					variant.setVariantDisplayName("Standard");
				} else {
					variant.setVariantDisplayName("Custom");
				}				
				variant.setSource(VariantSource.HULL);
				
				VariantRegistry.addVariant(variant);
			}
		}
		
		// Cleared whether or not any row matched, so every later call skips variant registration.
		registerVariants = false;
		if (!allSpecIds.isEmpty()) {
			// Each hull without a row is logged as an error and dropped from the store, so no hull
			// lacking spreadsheet stats stays loaded.
			for (String id : allSpecIds) {
				String message = String.format("Ship hull spec [%s] not found in ship_data.csv", id);
				log.error(message);
				SpecStore.removeSpec(HullSpec.class, id);
			}
			return;
		}
	}
}
