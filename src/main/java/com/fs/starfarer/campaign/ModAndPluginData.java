/*
 * Saved with the engine: the mods' persistent data map and the registered campaign plugins. As
 * the sector's plugin picker it asks the plugins, in registration order, for the plugin that
 * handles a request; the first one that offers a plugin wins.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.FleetStubAPI;
import com.fs.starfarer.api.campaign.FleetStubConverterPlugin;
import com.fs.starfarer.api.campaign.PluginPickerAPI;
import com.fs.starfarer.api.campaign.ReputationActionResponsePlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModAndPluginData implements PluginPickerAPI, DoNotObfuscate {
	private Map<String, Object> persistentData = new HashMap<String, Object>();
	private List<CampaignPlugin> plugins = new ArrayList<CampaignPlugin>();

	public Map<String, Object> getPersistentData() {
		return persistentData;
	}

	public List<CampaignPlugin> getPlugins() {
		return plugins;
	}

	public void addPlugin(CampaignPlugin plugin) {
		plugins.add(plugin);
	}

	/** Removes every plugin with that id. */
	public void removePlugin(String pluginId) {
		for (Iterator<CampaignPlugin> i = plugins.iterator(); i.hasNext();) {
			if (i.next().getId().equals(pluginId)) i.remove();
		}
	}

	public ReputationActionResponsePlugin pickReputationActionResponsePlugin(Object action, String factionId) {
		for (CampaignPlugin plugin : plugins) {
			ReputationActionResponsePlugin picked = plugin.pickReputationActionResponsePlugin(action, factionId);
			if (picked != null) return picked;
		}
		return null;
	}

	public ReputationActionResponsePlugin pickReputationActionResponsePlugin(Object action, PersonAPI person) {
		for (CampaignPlugin plugin : plugins) {
			ReputationActionResponsePlugin picked = plugin.pickReputationActionResponsePlugin(action, person);
			if (picked != null) return picked;
		}
		return null;
	}

	public FleetStubConverterPlugin pickFleetStubConverter(FleetStubAPI stub) {
		for (CampaignPlugin plugin : plugins) {
			FleetStubConverterPlugin picked = plugin.pickFleetStubConverter(stub);
			if (picked != null) return picked;
		}
		return null;
	}
}
