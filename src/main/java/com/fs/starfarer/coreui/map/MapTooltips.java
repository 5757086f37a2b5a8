/*
 * Parts the map's tooltips share: a planet's or star's type and size.
 */
package com.fs.starfarer.coreui.map;

import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

public class MapTooltips {
	/** The planet's type (by its spec's name, which names a star's kind whole) and radius; nothing for a null planet. */
	public static void addPlanetInfo(StandardTooltipV2 tooltip, CampaignPlanet planet, float pad) {
		if (planet == null) return;
		tooltip.addPara(planet.getSpec().getName() + (planet.isStar() ? "" : " planet") + ", radius " + (int) planet.getRadius(), pad);
	}
}
