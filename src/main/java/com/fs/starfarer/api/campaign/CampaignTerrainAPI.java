/*
 * A terrain on the campaign map (a nebula, hyperspace's storms), as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainAPI extends SectorEntityToken {
	CampaignTerrainPlugin getPlugin();
}
