/*
 * Makes the hyperspace map's tooltip for a star system (its class, StarSystemTooltipFactory$1,
 * lays it out). Written with no anonymous class, so that no class file of this one shares that
 * class's name.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.StarSystemAPI;

public class StarSystemTooltipFactory {
	public static final float WIDTH = 350f;

	public static StandardTooltipV2 createTooltip(StarSystemAPI system) {
		return new StarSystemTooltipFactory$1(WIDTH, false, false, system);
	}
}
