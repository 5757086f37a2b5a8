/*
 * An ability entities can have (a fleet's transponder, emergency burn, ...): its id and the script
 * class of its plugin, read from JSON ({"plugin": class name}).
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class AbilitySpec {
	private final String id;
	private final String pluginClass;

	public AbilitySpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		pluginClass = json.getString("plugin");
	}

	/** A new plugin for the entity, made from the plugin script and initialised. */
	public AbilityPlugin getNewPluginInstance(SectorEntityToken entity) {
		AbilityPlugin plugin = (AbilityPlugin) ScriptStore.createInstance(pluginClass);
		plugin.init(id, entity);
		return plugin;
	}
}
