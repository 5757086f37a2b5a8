/*
 * A planetary ring band on the campaign map, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface RingBandAPI extends SectorEntityToken {
}
