/*
 * A hull style from data/config/hull_styles.json (low tech, high tech, ...): the shield colours its
 * hulls take, the colour of their warp jitter, and the loop their engines play while burning.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.JsonHelper;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class HullStyleSpec {
	private String id;
	private Color ringColor;
	private Color innerColor;
	private Color jitterColor;
	private String primaryOverlay, secondaryOverlay;
	private String hullDisabledSound;
	private String engineLoop;

	public HullStyleSpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		ringColor = JsonHelper.getColor(json, "shieldRingColor");
		innerColor = JsonHelper.getColor(json, "shieldInnerColor");
		jitterColor = JsonHelper.getColorOrDefault(json, "jitterColor", ringColor);
		primaryOverlay = json.optString("damageDecalSheet", "graphics/fx/damage_decals.png");
		secondaryOverlay = json.optString("damageDecalGlowSheet", "graphics/fx/damage_decals_glow.png");
		hullDisabledSound = json.optString("hullDisabledSound", "disabled_engine");
		engineLoop = json.optString("engineLoop", null);
	}

	public String getId() {
		return id;
	}

	public Color getRingColor() {
		return ringColor;
	}

	public Color getInnerColor() {
		return innerColor;
	}

	/** The colour of a hull's warp jitter; the shield ring colour when the style names none. */
	public Color getJitterColor() {
		return jitterColor;
	}

	/** The armour crack texture of hulls in this style. */
	public String getPrimaryOverlay() {
		return primaryOverlay;
	}

	/** The glow drawn over fresh cracks. */
	public String getSecondaryOverlay() {
		return secondaryOverlay;
	}

	/** The sound of an engine of that hull going out (the style's; the same for every size). */
	public String getHullDisabledSound(HullStyleSpec style, com.fs.starfarer.api.combat.ShipAPI.HullSize size) {
		return style == null ? hullDisabledSound : style.hullDisabledSound;
	}

	/** The sound id looped while a hull of this style burns its engines; null when none. */
	public String getEngineLoop() {
		return engineLoop;
	}
}
