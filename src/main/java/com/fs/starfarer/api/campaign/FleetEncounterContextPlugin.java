/*
 * The script that keeps the state of an encounter between fleets.
 */
package com.fs.starfarer.api.campaign;

public interface FleetEncounterContextPlugin {
}
