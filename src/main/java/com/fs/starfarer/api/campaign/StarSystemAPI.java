/*
 * A star system, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface StarSystemAPI extends LocationAPI {
	List<PlanetAPI> getPlanets();
}
