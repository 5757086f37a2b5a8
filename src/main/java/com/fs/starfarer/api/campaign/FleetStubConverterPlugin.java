/*
 * Turns fleet stubs into fleets and back.
 */
package com.fs.starfarer.api.campaign;

public interface FleetStubConverterPlugin {
}
