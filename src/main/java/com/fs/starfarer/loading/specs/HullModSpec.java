/*
 * A hull mod, read from a row of data/hullmods/hull_mods.csv: its id, name, ordnance point cost by
 * hull size, base value, tags, whether it is hidden, its icon, and the effect script it applies.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.loading.JsonHelper;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HullModSpec implements HullModSpecAPI {
	private String id;
	private float costFrigate, costDestroyer, costCruiser, costCapital;
	private Set<String> tags = new HashSet<String>();
	private boolean hiddenEverywhere;
	private HullModEffect effect;
	private String displayName;
	private float baseValue;
	private String spriteName;

	/**
	 * Reads one CSV row already turned into JSON. The "id", "name" and "script" keys are required:
	 * getString throws JSONException when any of them is missing. Every other column has a
	 * default, so a sparse row still loads.
	 */
	public HullModSpec(JSONObject row) throws JSONException {
		id = row.getString("id");
		displayName = row.getString("name");
		// Costs are kept as float here but getCostFor truncates them to int. For example, 7.9 in
		// the row gives a cost of 7. A missing column gives 0.
		costFrigate = (float) row.optDouble("cost_frigate", 0);
		costDestroyer = (float) row.optDouble("cost_dest", 0);
		costCruiser = (float) row.optDouble("cost_cruiser", 0);
		costCapital = (float) row.optDouble("cost_capital", 0);
		baseValue = (float) row.optDouble("base value", 0);
		// A missing or non-boolean "hidden" reads as false, so mods are shown unless the row says
		// otherwise.
		hiddenEverywhere = row.optBoolean("hidden");
		// Null, not an empty string, when the row has no sprite column.
		spriteName = row.optString("sprite", null);
		// Tags go into a set, so a tag listed twice is stored once.
		tags.addAll(JsonHelper.getCsvWords(row, "tags"));
		// The created script is cast to HullModEffect. A script class of any other type fails here
		// with ClassCastException and the mod is not built.
		effect = (HullModEffect) ScriptStore.createInstance(row.getString("script"));
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}

	public float getBaseValue() {
		return baseValue;
	}

	public String getSpriteName() {
		return spriteName;
	}

	public HullModEffect getEffect() {
		return effect;
	}

	public boolean isHiddenEverywhere() {
		return hiddenEverywhere;
	}

	public boolean hasTag(String tag) {
		// Exact, case-sensitive match against the parsed tags.
		return tags.contains(tag);
	}

	public int getCostFor(HullVariantSpec variant) {
		// Uses the hull size the variant reports and the same truncation as the size overload.
		return getCostFor(variant.getHullSize());
	}

	/** Fighters and hulls of no listed size cost nothing. */
	public int getCostFor(ShipAPI.HullSize size) {
		// Switching on a null size throws NullPointerException before any case is tried.
		switch (size) {
		case FRIGATE: return (int) costFrigate;
		case DESTROYER: return (int) costDestroyer;
		case CRUISER: return (int) costCruiser;
		case CAPITAL_SHIP: return (int) costCapital;
		default: return 0;
		}
	}
}
