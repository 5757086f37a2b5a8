/*
 * Steers a campaign fleet: where it is headed, set by the fleet's other AI modules.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.LocationAPI;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import org.lwjgl.util.vector.Vector2f;

public interface NavigationModulePlugin {
	void advance(float days);
	void setDestination(Vector2f destination);
	Vector2f getDestination();
	/** Keeps the fleet minRange from the entity (and eases off by maxRange) for the days given. */
	void avoidEntity(SectorEntityToken entity, float minRange, float maxRange, float duration);
	void avoidLocation(LocationAPI location, Vector2f loc, float minRange, float maxRange, float duration);
	/** Where the fleet should head now: its destination, steered clear of what it avoids. */
	Vector2f getClickToMoveLocation();
}
