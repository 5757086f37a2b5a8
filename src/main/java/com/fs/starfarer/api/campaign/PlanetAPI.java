/*
 * A planet or star, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface PlanetAPI extends SectorEntityToken {
	PlanetSpecAPI getSpec();
}
