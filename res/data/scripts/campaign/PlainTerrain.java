package data.scripts.campaign;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

/** A terrain that only remembers what it covers. */
public class PlainTerrain implements CampaignTerrainPlugin {
	public String terrainId;
	public SectorEntityToken entity;

	public void init(String terrainId, SectorEntityToken entity, Object params) {
		this.terrainId = terrainId;
		this.entity = entity;
	}
}
