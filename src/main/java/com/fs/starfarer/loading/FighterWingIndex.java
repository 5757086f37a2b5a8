/*
 * Reads the fighter wings of data/hulls/wing_data.csv (merged over mods) into SpecStore and keeps
 * their ids in file order.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.loading.specs.FighterWingSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a FighterWingSpec from each row of the wing table and stores it in SpecStore. A later row
 * with the same id replaces the earlier spec. wingIds records each id once, at its first
 * appearance.
 */
public class FighterWingIndex {
	private static Logger log = Logger.getLogger(FighterWingIndex.class);

	/**
	 * Static and never cleared; it gains ids only through loadWings.
	 */
	private static List<String> wingIds = new ArrayList<String>();

	public static void loadWings() throws IOException, JSONException {
		JSONArray rows = LoadingUtils.loadCsv("id", "data/hulls/wing_data.csv");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			String id = row.getString("id");
			// Rows with a blank id, such as spacer lines, are skipped.
			if (id.isEmpty()) continue;
			log.info("Loading fighter wing [" + id + "]");

			FighterWingSpec spec = new FighterWingSpec();
			spec.setId(id);
			spec.setVariantId(row.getString("variant"));
			// Unlike the opt* fields below, num must parse as an integer, or a JSONException ends
			// the whole load.
			spec.setNumFighters(row.getInt("num"));
			spec.setFormation(JsonHelper.getEnum(row, "formation", FormationType.class, null));
			spec.setRole(JsonHelper.getEnum(row, "role", WingRole.class, null));
			spec.setRoleDesc(row.optString("role desc"));
			// Missing or unparseable numbers fall back to their defaults: 0 for most fields, 1 for
			// rarity.
			spec.setRange((float) row.optDouble("range", 0));
			spec.setAttackRunRange((float) row.optDouble("attackRunRange", 0));
			spec.setRefitTime((float) row.optDouble("refit", 0));
			spec.setFleetPoints(row.optInt("fleet pts", 0));
			spec.setBaseValue((float) row.optDouble("base value", 0));
			spec.setOpCost((float) row.optDouble("op cost", 0));
			spec.setRarity((float) row.optDouble("rarity", 1));
			spec.setTier(row.optInt("tier", 0));
			for (String tag : JsonHelper.getCsvWords(row, "tags")) spec.addTag(tag);

			// Checking before the put keeps the list free of duplicates, even across repeated
			// calls.
			if (!SpecStore.hasSpec(FighterWingSpec.class, id)) wingIds.add(id);
			SpecStore.putSpec(FighterWingSpec.class, id, spec);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public static List<String> getWingIds() {
		return wingIds;
	}
}
