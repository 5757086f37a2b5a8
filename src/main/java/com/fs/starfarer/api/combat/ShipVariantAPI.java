/*
 * A loadout of weapons, wings and hull mods on a hull.
 */
package com.fs.starfarer.api.combat;

public interface ShipVariantAPI {
}
