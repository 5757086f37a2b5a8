/*
 * What a faction is made of: its names, colours, logo, map-indicator style, the commodities it
 * outlaws, its music per situation, its fleet kinds by size and the ship variants it fields per
 * role. The engine's built-in factions (player, neutral) are built in code with the defaults
 * below; the others are read from data/world/factions/*.faction at a new game.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.loading.FleetCreationSpec;
import com.fs.starfarer.loading.JsonHelper;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactionSpec implements DoNotObfuscate {
	private String id;
	private String displayName;
	private String entityNamePrefix = "";
	private Color baseUIColor = new Color(170, 222, 255);
	private Color darkUIColor = new Color(0, 30, 40);
	private Color secondaryUIColor = new Color(170, 222, 255);
	private int secondarySegments = 8;
	private int indicatorStyle = 0;
	private String logoPath = "graphics/factions/neutral.png";
	private String icon = "graphics/factions/neutral.png";
	private float tariffFraction = 0.3f;
	private Set<String> illegalCommodities = new HashSet<String>();
	private Map<String, String> musicIds = new HashMap<String, String>();
	private Map<String, FleetCreationSpec> fleetSpecs = new HashMap<String, FleetCreationSpec>();
	/** Variant ids by ship role. */
	private Map<String, List<String>> shipRoles = new HashMap<String, List<String>>();

	public FactionSpec(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	/**
	 * A faction from its .faction file: {"id", "displayName", "color": [r,g,b,a], "fleets": {size:
	 * {"name", "ships": {role: count}}}, "shipRoles": {role: [variant ids]}}.
	 */
	public static FactionSpec fromJson(JSONObject json) throws JSONException {
		FactionSpec spec = new FactionSpec(json.getString("id"), json.getString("displayName"));
		if (json.has("color")) {
			spec.baseUIColor = JsonHelper.getColor(json, "color");
			spec.secondaryUIColor = spec.baseUIColor;
		}
		JSONObject fleets = json.optJSONObject("fleets");
		if (fleets != null && fleets.length() > 0) {
			for (String size : JSONObject.getNames(fleets)) {
				spec.fleetSpecs.put(size, new FleetCreationSpec(fleets.getJSONObject(size)));
			}
		}
		JSONObject roles = json.optJSONObject("shipRoles");
		if (roles != null && roles.length() > 0) {
			for (String role : JSONObject.getNames(roles)) {
				JSONArray variants = roles.getJSONArray(role);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < variants.length(); i++) list.add(variants.getString(i));
				spec.shipRoles.put(role, list);
			}
		}
		return spec;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEntityNamePrefix() {
		return entityNamePrefix;
	}

	public Color getBaseUIColor() {
		return baseUIColor;
	}

	public Color getDarkUIColor() {
		return darkUIColor;
	}

	public Color getSecondaryUIColor() {
		return secondaryUIColor;
	}

	public int getSecondarySegments() {
		return secondarySegments;
	}

	public int getIndicatorStyle() {
		return indicatorStyle;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getIcon() {
		return icon;
	}

	public float getTariffFraction() {
		return tariffFraction;
	}

	public Set<String> getIllegalCommodities() {
		return illegalCommodities;
	}

	/** Music set ids by situation key (encounter_friendly, market_hostile, ...). */
	public Map<String, String> getMusicIds() {
		return musicIds;
	}

	/** The fleet kind of the given size, or null when the faction has none. */
	public FleetCreationSpec getFleetSpec(String size) {
		return fleetSpecs.get(size);
	}

	/** The variant ids fielded in the role; empty when the faction has none. */
	public List<String> getVariantsForRole(String role) {
		List<String> variants = shipRoles.get(role);
		if (variants == null) return new ArrayList<String>();
		return variants;
	}
}
