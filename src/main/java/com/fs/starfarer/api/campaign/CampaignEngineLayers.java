/*
 * The layers campaign entities are drawn on, in drawing order (first is drawn first, under the rest).
 */
package com.fs.starfarer.api.campaign;

public enum CampaignEngineLayers {
	TERRAIN,
	RINGS,
	PLANETS,
	STATIONS,
	FLEETS,
	ABOVE,
}
