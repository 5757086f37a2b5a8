/*
 * Reads one submarket definition from a JSON object in the constructor and exposes it through
 * SubmarketSpecAPI. The named script class is turned into a new SubmarketPlugin through
 * ScriptStore each time one is asked for.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.SubmarketSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

/** Specifies a submarket. */
public class SubmarketSpec implements SubmarketSpecAPI {

	private String id;
	private String name;
	private String desc;
	private String icon;
	private String factionId;
	private String scriptClass;
	private float order;
	
	/**
	 * Every key except "desc" is required, because getString and getDouble throw JSONException
	 * when a key is absent, so a malformed entry fails here. "desc" falls back to a placeholder
	 * text.
	 */
	public SubmarketSpec(JSONObject json) throws JSONException {
		id = json.getString("id");
		name = json.getString("name");
		desc = json.optString("desc", "No description... yet");
		icon = json.getString("icon");
		factionId = json.getString("faction");
		// The JSON number is read as a double and narrowed to float.
		order = (float) json.getDouble("order");
		scriptClass = json.getString("script");
	}
	
	public SubmarketPlugin getNewPluginInstance() {
		// Each call creates a new instance through ScriptStore, so callers never share plugin
		// state. A load failure arrives as the RuntimeException from createInstance, and a class
		// that is not a SubmarketPlugin fails the cast.
		return (SubmarketPlugin) ScriptStore.createInstance(scriptClass);
	}
	
	public float getOrder() {
		return order;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	public String getScriptClass() {
		return scriptClass;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	@Override
	public String getFactionId() {
		return factionId;
	}

}
