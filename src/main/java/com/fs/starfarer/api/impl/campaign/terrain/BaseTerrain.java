/*
 * The common ground of terrain plugins: the terrain's id and the entity it covers (its related
 * entity, which a fleet heading there does not avoid). It has no AI flags and reaches nowhere.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import org.lwjgl.util.vector.Vector2f;

public class BaseTerrain implements CampaignTerrainPlugin {
	protected String terrainId;
	protected SectorEntityToken entity;
	protected SectorEntityToken relatedEntity;

	public void init(String terrainId, SectorEntityToken entity, Object params) {
		this.terrainId = terrainId;
		this.entity = entity;
		if (params instanceof SectorEntityToken) relatedEntity = (SectorEntityToken) params;
	}

	public SectorEntityToken getRelatedEntity() {
		return relatedEntity;
	}

	public boolean hasAIFlag(Object flag) {
		return false;
	}

	public float getMaxEffectRadius(Vector2f locFrom) {
		return 0f;
	}

	public float getMinEffectRadius(Vector2f locFrom) {
		return 0f;
	}

	public float getOptimalEffectRadius(Vector2f locFrom) {
		return 0f;
	}
}
