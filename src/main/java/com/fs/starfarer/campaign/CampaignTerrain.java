/*
 * A terrain entity on the campaign map: where it is, and the plugin that decides what it does to
 * fleets and how far it reaches.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;

public class CampaignTerrain extends BaseCampaignEntity implements CampaignTerrainAPI {
	private CampaignTerrainPlugin plugin;

	public CampaignTerrain(String id, CampaignTerrainPlugin plugin) {
		super(id);
		this.plugin = plugin;
		addTag("terrain");
	}

	public CampaignTerrainPlugin getPlugin() {
		return plugin;
	}

	public float getRadius() {
		return plugin.getMaxEffectRadius(getLocation());
	}
}
