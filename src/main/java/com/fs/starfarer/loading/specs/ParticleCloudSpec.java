/*
 * Describes a particle cloud and its blowback effect, with sizes, counts, durations, radius,
 * length, spread and colour. fromJson builds an instance from a JSON object, and the values are
 * then read-only through getters. clone is shallow, so copies share the same Color object.
 */
package com.fs.starfarer.loading.specs;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

import com.fs.starfarer.loading.JsonHelper;

public class ParticleCloudSpec implements Cloneable {
	
	@Override
	public ParticleCloudSpec clone() {
		try {
			return (ParticleCloudSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	/**
	 * Returns null for a null object. Every key is required: a missing or non-numeric key makes
	 * getDouble or getInt throw JSONException, and the doubles are narrowed to float.
	 */
	public static ParticleCloudSpec fromJson(JSONObject json) throws JSONException{
		if (json != null){
			// Values are passed by position, so their order must match the constructor's
			// parameters; swapping two float keys would still compile but fill the wrong fields.
			return new ParticleCloudSpec(
					(float) json.getDouble("particleSizeMin"),
					(float) json.getDouble("particleSizeRange"),
					json.getInt("cloudParticleCount"), 
					(float) json.getDouble("cloudDuration"), 
					(float) json.getDouble("cloudRadius"), 
					json.getInt("blowbackParticleCount"), 
					(float) json.getDouble("blowbackDuration"), 
					(float) json.getDouble("blowbackLength"), 
					(float) json.getDouble("blowbackSpread"), 
					JsonHelper.getColor(json, "particleColor"));
		}
		
		return null;
	}
	
	/**
	 * The only constructor overwrites all of these defaults, so they never reach a caller.
	 */
	private float particleSizeMin = 10f;
	private float particleSizeRange = 10f;
	private int cloudParticleCount = 10;
	private float cloudDuration = 1f;
	private float cloudRadius = 10f;
	private int blowbackParticleCount = 10;
	private float blowbackDuration = 2f;
	private float blowbackLength = 40f;
	private float blowbackSpread = 20f;
	private Color particleColor = new Color(100, 100, 100, 100);

	
	public ParticleCloudSpec(float particleSizeMin, float particleSizeRange,
			int cloudParticleCount, float cloudDuration, float cloudRadius,
			int blowbackParticleCount, float blowbackDuration,
			float blowbackLength, float blowbackSpread, Color particleColor) {
		super();
		this.particleSizeMin = particleSizeMin;
		this.particleSizeRange = particleSizeRange;
		this.cloudParticleCount = cloudParticleCount;
		this.cloudDuration = cloudDuration;
		this.cloudRadius = cloudRadius;
		this.blowbackParticleCount = blowbackParticleCount;
		this.blowbackDuration = blowbackDuration;
		this.blowbackLength = blowbackLength;
		this.blowbackSpread = blowbackSpread;
		this.particleColor = particleColor;
	}
	public float getParticleSizeMin() {
		return particleSizeMin;
	}
	public float getParticleSizeRange() {
		return particleSizeRange;
	}
	public int getCloudParticleCount() {
		return cloudParticleCount;
	}
	public float getCloudDuration() {
		return cloudDuration;
	}
	public float getCloudRadius() {
		return cloudRadius;
	}
	public int getBlowbackParticleCount() {
		return blowbackParticleCount;
	}
	public float getBlowbackDuration() {
		return blowbackDuration;
	}
	public float getBlowbackLength() {
		return blowbackLength;
	}
	public float getBlowbackSpread() {
		return blowbackSpread;
	}
	public Color getParticleColor() {
		return particleColor;
	}	
}
