/*
 * A planet or star type as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface PlanetSpecAPI {
}
