/*
 * The script behind a terrain; init gives it the terrain type, the entity it covers and its params.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainPlugin {
	void init(String terrainId, SectorEntityToken entity, Object params);
}
