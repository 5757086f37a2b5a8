/*
 * Defines a terrain type from JSON, with a plugin class name, up to four loop names, a free-form
 * custom block and a music suppression value. It also produces initialised terrain plugin
 * instances. Only plugin is required; the loops are null when absent.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.TerrainSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class TerrainSpec implements TerrainSpecAPI {

	private String id;
	private String pluginClass;
	private String loopOne;
	private String loopTwo;
	private String loopThree;
	private String loopFour;
	private JSONObject custom;
	private float musicSuppression = 0f;
	
	public TerrainSpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		pluginClass = json.getString("plugin");
		loopOne = json.optString("loopOne", null);
		loopTwo = json.optString("loopTwo", null);
		loopThree = json.optString("loopThree", null);
		loopFour = json.optString("loopFour", null);
		// A missing or non-object custom value is replaced by an empty JSONObject. No setter
		// exists for this field, so getCustom never returns null.
		custom = json.optJSONObject("custom");
		if (custom == null) {
			custom = new JSONObject();
		}
		// Falls back to 0 when the key is absent.
		musicSuppression = (float) json.optDouble("musicSuppression", 0);
	}

	public float getMusicSuppression() {
		return musicSuppression;
	}

	/**
	 * Each call makes a new instance. Only a CampaignTerrainPlugin is given the spec id, entity
	 * and params through init; any other result returns null.
	 */
	public CampaignTerrainPlugin getNewPluginInstance(SectorEntityToken entity, Object params) {
		Object obj = ScriptStore.createInstance(pluginClass);
		
		if (obj instanceof CampaignTerrainPlugin) {
			CampaignTerrainPlugin plugin = (CampaignTerrainPlugin) obj;
			plugin.init(id, entity, params);
			return plugin;
		}
		return null;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPluginClass() {
		return pluginClass;
	}

	public void setPluginClass(String pluginClass) {
		this.pluginClass = pluginClass;
	}

	public String getLoopOne() {
		return loopOne;
	}

	public String getLoopTwo() {
		return loopTwo;
	}

	public String getLoopThree() {
		return loopThree;
	}

	public String getLoopFour() {
		return loopFour;
	}

	public JSONObject getCustom() {
		return custom;
	}
	
	
}
