/*
 * A location (star system or hyperspace) with its entities, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public interface LocationAPI {
	String getName();
	/** Where the location sits on the hyperspace map. */
	Vector2f getLocation();
	boolean isHyperspace();
	void addEntity(SectorEntityToken entity);
	void removeEntity(SectorEntityToken entity);
	List<SectorEntityToken> getAllEntities();
	SectorEntityToken getEntityById(String id);
	List<SectorEntityToken> getEntitiesWithTag(String tag);
	/** A planet of the planet type (a planets.json id) orbiting the focus. */
	PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays);
	/** A ring band around the focus, drawn from the sprite settings.json names under category/key. */
	RingBandAPI addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays);
	/** A bare point in the location, for code that needs an entity at a place. */
	SectorEntityToken createToken(float x, float y);
}
