/*
 * The crew carried by a fleet member or cargo, by experience level.
 */
package com.fs.starfarer.api.fleet;

public interface CrewCompositionAPI {
}
