/*
 * A fleet or a fleet stub: what both have in common.
 */
package com.fs.starfarer.api.campaign;

public interface FleetOrStubAPI {
}
