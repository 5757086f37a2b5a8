/*
 * A planet or star on the campaign map.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.util.DoNotObfuscate;

public class CampaignPlanet extends BaseCampaignEntity implements PlanetAPI, DoNotObfuscate {
	private float radius;
	private com.fs.starfarer.combat.entities.terrain.Planet graphics;
	private java.awt.Color lightColor = java.awt.Color.white;

	public CampaignPlanet(String id, String name, float radius) {
		super(id);
		setName(name);
		this.radius = radius;
	}

	public float getRadius() {
		return radius;
	}

	/** The planet's look (set by whoever places it); a battle near it draws the same planet. */
	public com.fs.starfarer.combat.entities.terrain.Planet getGraphics() {
		return graphics;
	}

	public void setGraphics(com.fs.starfarer.combat.entities.terrain.Planet graphics) {
		this.graphics = graphics;
	}

	/** The colour of its star's light on it. */
	public java.awt.Color getLightColor() {
		return lightColor;
	}

	public void setLightColor(java.awt.Color lightColor) {
		this.lightColor = lightColor;
	}
}
