/*
 * The loading steps of the game start, each reading one part of the game's data into SpecStore.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingStep {
	private static Logger log = Logger.getLogger(LoadingStep.class);

	/**
	 * Ships and weapons: hull styles, ship names, fighter wings. Projectiles, weapons, hulls,
	 * ship_data.csv, skins and mission variants come between hull styles and ship names once
	 * WeaponSpecLoader (needs ScriptStore) and VariantRegistry (needs CampaignEngine) compile.
	 */
	public static void loadShipData() throws IOException, JSONException {
		JSONObject styles = LoadingUtils.loadMergedJson("data/config/hull_styles.json");
		for (String id : JSONObject.getNames(styles)) {
			SpecStore.putSpec(HullStyleSpec.class, id, new HullStyleSpec(id, styles.getJSONObject(id)));
		}
		ShipNameStore.loadNames();
		FighterWingIndex.loadWings();
		log.info(String.format("Loaded %d hull styles, %d fighter wings",
				SpecStore.getAllSpecs(HullStyleSpec.class).size(), SpecStore.getAllSpecs(FighterWingSpec.class).size()));
	}
}
