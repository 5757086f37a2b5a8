/*
 * The script behind a terrain; init gives it the terrain type, the entity it covers and its params.
 */
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

public interface CampaignTerrainPlugin {
	void init(String terrainId, SectorEntityToken entity, Object params);
	boolean hasAIFlag(Object flag);
	/** How far from the terrain's centre, seen from that point, its effect reaches at most and at least. */
	float getMaxEffectRadius(Vector2f locFrom);
	float getMinEffectRadius(Vector2f locFrom);
	/** Where the effect is best for a fleet that wants it. */
	float getOptimalEffectRadius(Vector2f locFrom);
}
