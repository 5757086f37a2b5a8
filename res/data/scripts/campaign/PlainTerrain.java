package data.scripts.campaign;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import org.lwjgl.util.vector.Vector2f;

/** A terrain that only remembers what it covers. */
public class PlainTerrain implements CampaignTerrainPlugin {
	public String terrainId;
	public SectorEntityToken entity;

	public void init(String terrainId, SectorEntityToken entity, Object params) {
		this.terrainId = terrainId;
		this.entity = entity;
	}

	/** It asks nothing of fleet AIs and reaches no further than its entity. */
	public boolean hasAIFlag(Object flag) {
		return false;
	}

	public float getMaxEffectRadius(Vector2f locFrom) {
		return entity == null ? 0f : entity.getRadius();
	}

	public float getMinEffectRadius(Vector2f locFrom) {
		return 0f;
	}

	public float getOptimalEffectRadius(Vector2f locFrom) {
		return getMaxEffectRadius(locFrom);
	}
}
