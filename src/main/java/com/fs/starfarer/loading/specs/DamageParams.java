/*
 * The area damage of an explosion: how far it reaches, the radius of full damage, and how long it
 * lasts.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.DamageType;

import org.json.JSONException;
import org.json.JSONObject;

public class DamageParams {
	private float radius, coreRadius, duration;
	private DamageType type = DamageType.HIGH_EXPLOSIVE;
	private float damage, fragmentDamage;
	/** What the explosion's damage is counted to (the spec id of the shot that made it). */
	private Object source;
	/** The blast's EMP damage. */
	private float fluxComponent;

	public float getFluxComponent() {
		return fluxComponent;
	}

	public void setFluxComponent(float fluxComponent) {
		this.fluxComponent = fluxComponent;
	}

	public DamageType getType() {
		return type;
	}

	public void setType(DamageType type) {
		this.type = type;
	}

	/** Damage at the core of the blast. */
	public float getDamage() {
		return damage;
	}

	public void setDamage(float damage) {
		this.damage = damage;
	}

	/** Damage over the rest of the blast, out to its radius. */
	public float getFragmentDamage() {
		return fragmentDamage;
	}

	public void setFragmentDamage(float fragmentDamage) {
		this.fragmentDamage = fragmentDamage;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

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
