/*
 * A star system, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface StarSystemAPI extends LocationAPI {
	List<PlanetAPI> getPlanets();
	/** Makes the system's star, at the centre of the system. */
	PlanetAPI initStar(String id, String type, float radius);
	PlanetAPI getStar();
	/** What the system's entities circle: the star. */
	SectorEntityToken getCenter();
}
