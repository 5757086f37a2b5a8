/*
 * A planet or star on the campaign map.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.util.DoNotObfuscate;

public class CampaignPlanet extends BaseCampaignEntity implements PlanetAPI, DoNotObfuscate {
	private float radius;

	public CampaignPlanet(String id, String name, float radius) {
		super(id);
		setName(name);
		this.radius = radius;
	}

	public float getRadius() {
		return radius;
	}
}
