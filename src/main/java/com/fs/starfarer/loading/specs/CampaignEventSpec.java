/*
 * Keeps one campaign event's definition read from JSON and makes event plugins from it.
 * pluginScript and eventScript are required keys, so getString throws JSONException when either is
 * missing. image is optional and stays null when absent.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.CampaignMissionPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignEventSpec {
	private String specId;
	private String pluginScript;
	private String eventScript;
	private String image;
	
	public CampaignEventSpec(String specId, JSONObject json) throws JSONException {
		this.specId = specId;
		pluginScript = json.getString("pluginScript");
		eventScript = json.getString("eventScript");
		image = json.optString("image", null);
	}

	public CampaignMissionPlugin createMissionPlugin(Object params) {
		return null;
	}
	
	/**
	 * Builds a fresh object from the eventScript class name on each call. Only a
	 * CampaignEventPlugin is initialised with this spec's id and the target before being returned;
	 * any other result, null included, gives null and no init.
	 */
	public CampaignEventPlugin createEventPlugin(CampaignEventTarget target) {
		Object obj = ScriptStore.createInstance(eventScript);
		
		if (obj instanceof CampaignEventPlugin) {
			CampaignEventPlugin plugin = (CampaignEventPlugin) obj;
			plugin.init(specId, target);
			return plugin;
		}
		return null;
	}
	
	
	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getPluginScript() {
		return pluginScript;
	}

	public void setPluginScript(String pluginScript) {
		this.pluginScript = pluginScript;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getEventScript() {
		return eventScript;
	}

	public void setEventScript(String eventScript) {
		this.eventScript = eventScript;
	}
	
}
