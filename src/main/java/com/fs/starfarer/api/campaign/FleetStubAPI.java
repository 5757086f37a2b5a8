/*
 * A fleet that exists only as a stub (far from the player), as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface FleetStubAPI {
}
