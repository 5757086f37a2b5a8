/*
 * A location (star system or hyperspace) with its entities, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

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
}
