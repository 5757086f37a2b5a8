/*
 * What a fleet AI needs to know about a terrain: whether it drains combat readiness, whether its
 * effect is made of tiles, and whether the effect weakens away from its centre.
 */
package com.fs.starfarer.api.campaign;

public enum TerrainAIFlags {
	CR_DRAIN,
	TILE_BASED,
	EFFECT_DIMINISHED_WITH_RANGE,
}
