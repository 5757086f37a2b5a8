/*
 * A planet or star on the campaign map. Its type names a planet spec (data/config/planets.json),
 * whose planet colour it is drawn in as a plain disc; a star also gets a faint corona.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.EnumSet;

public class CampaignPlanet extends BaseCampaignEntity implements PlanetAPI, DoNotObfuscate {
	private float radius;
	private String type;
	/** Holds sprites, so it is not saved (transient). */
	private transient com.fs.starfarer.combat.entities.terrain.Planet graphics;
	private java.awt.Color lightColor = java.awt.Color.white;

	public CampaignPlanet(String id, String name, float radius) {
		super(id);
		setName(name);
		this.radius = radius;
	}

	public CampaignPlanet(String id, String name, String type, float radius) {
		this(id, name, radius);
		this.type = type;
	}

	public float getRadius() {
		return radius;
	}

	public String getTypeId() {
		return type;
	}

	public PlanetSpec getSpec() {
		if (type == null) return null;
		return SpecStore.getSpec(PlanetSpec.class, type);
	}

	public boolean isStar() {
		return getSpec() != null && getSpec().isStar;
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.of(CampaignEngineLayers.PLANETS);
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		PlanetSpec spec = getSpec();
		Color color = spec != null ? spec.planetColor : Color.white;
		float alpha = viewport.getAlphaMult();
		if (isStar()) {
			Color corona = spec.coronaColor != null ? spec.coronaColor : color;
			renderCircle(getLocation().x, getLocation().y, radius * 1.5f, corona, alpha * 0.25f, true);
		}
		renderCircle(getLocation().x, getLocation().y, radius, color, alpha, true);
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
