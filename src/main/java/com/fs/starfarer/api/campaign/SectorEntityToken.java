/*
 * Anything that has a place in the campaign sector.
 */
package com.fs.starfarer.api.campaign;

public interface SectorEntityToken {
}
