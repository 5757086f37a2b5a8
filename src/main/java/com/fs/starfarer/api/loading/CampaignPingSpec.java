/*
 * How a campaign ping looks: a ring around an entity that grows from minRange by range over
 * duration seconds, fading in over the first inFraction of that time and out over the rest; width
 * is the ring's width, alphaMult scales its opacity, invert plays it shrinking, and
 * useFactionColor takes the entity's faction colours instead of color.
 */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.loading.JsonHelper;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignPingSpec {
	private final Color color;
	private final boolean useFactionColor, invert;
	private final float minRange, range, width, duration, alphaMult, inFraction;

	public CampaignPingSpec(JSONObject json) throws JSONException {
		color = JsonHelper.getColorOrDefault(json, "color", Color.white);
		useFactionColor = json.optBoolean("useFactionColor", false);
		invert = json.optBoolean("invert", false);
		minRange = (float) json.optDouble("minRange", 0);
		range = (float) json.getDouble("range");
		width = (float) json.getDouble("width");
		duration = (float) json.getDouble("duration");
		alphaMult = (float) json.optDouble("alphaMult", 1);
		inFraction = (float) json.optDouble("inFraction", 0.1);
	}

	public Color getColor() {
		return color;
	}

	public boolean isUseFactionColor() {
		return useFactionColor;
	}

	public boolean isInvert() {
		return invert;
	}

	public float getMinRange() {
		return minRange;
	}

	public float getRange() {
		return range;
	}

	public float getWidth() {
		return width;
	}

	public float getDuration() {
		return duration;
	}

	public float getAlphaMult() {
		return alphaMult;
	}

	public float getInFraction() {
		return inFraction;
	}
}
