/*
 * Makes the hyperspace map's tooltip for a star system (StarSystemTooltip lays it out).
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.StarSystemAPI;

public class StarSystemTooltipFactory {
	public static final float WIDTH = 350f;

	public static StandardTooltipV2 createTooltip(StarSystemAPI system) {
		return new StarSystemTooltip(WIDTH, false, false, system);
	}
}
