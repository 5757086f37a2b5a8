/*
 * The area damage of an explosion: how far it reaches, the radius of full damage, and how long it
 * lasts.
 */
package com.fs.starfarer.loading.specs;

import org.json.JSONException;
import org.json.JSONObject;

public class DamageParams {
	private float radius, coreRadius, duration;

	public static DamageParams fromJson(JSONObject json) throws JSONException {
		DamageParams result = new DamageParams();
		result.radius = (float) json.getDouble("radius");
		result.coreRadius = (float) json.optDouble("coreRadius", result.radius);
		result.duration = (float) json.optDouble("duration", 0);
		return result;
	}

	public float getRadius() {
		return radius;
	}

	public float getCoreRadius() {
		return coreRadius;
	}

	public float getDuration() {
		return duration;
	}
}
