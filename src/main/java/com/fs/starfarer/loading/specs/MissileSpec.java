/*
 * A missile (.proj with specClass "missile"): a small hull (sprite, handling, engines, collision)
 * with the damage it carries, its flight speed and time, arming, flameout and fading, engine glow,
 * explosion, on-hit script and special behaviour.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.spatial.DamageInfo;

import java.awt.Color;

/**
 * Holds no logic: the constructor takes the core values, setters fill in the rest, and clone makes
 * per-use copies.
 */
public class MissileSpec implements CopyableSpec {

	/**
	 * The only type the enum lists. Every missile spec carries MISSILE.
	 */
	public static enum MissileType {
		MISSILE,
	}

	/**
	 * These seven come from the constructor. The fields after flightSpeed and maxFlightTime
	 * default to 0 or null until their setters run.
	 */
	private MissileType missileType;
	private HullSpec hullSpec;
	private DamageInfo damage;
	private Color glowColor;
	private String glowSprite;
	private float flightSpeed, maxFlightTime;
	private float explosionRadius;
	private Color explosionColor;
	private String onHitEffect;
	/**
	 * Four separate timings with no ordering enforced here: each is whatever its setter was given,
	 * or 0.
	 */
	private float armingTime, flameoutTime, noEngineGlowTime, fadeTime;
	/**
	 * Null until set, and nothing here falls back to the hull's collision class.
	 */
	private CollisionClass collisionClassAfterFlameout;
	private float glowRadius;
	/**
	 * Kept separate from damage. Both are held by reference.
	 */
	private DamageParams explosionSpec;
	private BehaviorSpec behaviorSpec;

	/**
	 * Stores the arguments as given, without checks or copies. A null hull or damage is accepted
	 * here.
	 */
	public MissileSpec(MissileType missileType, HullSpec hullSpec, DamageInfo damage, Color glowColor, String glowSprite,
			float flightSpeed, float maxFlightTime) {
		this.missileType = missileType;
		this.hullSpec = hullSpec;
		this.damage = damage;
		this.glowColor = glowColor;
		this.glowSprite = glowSprite;
		this.flightSpeed = flightSpeed;
		this.maxFlightTime = maxFlightTime;
	}

	/** The copy shares the hull; copies change only the missile's own numbers. */
	@Override
	public MissileSpec clone() {
		try {
			// Besides the hull, damage, explosionSpec and behaviorSpec are shared with the copy
			// too. Mutating one of them through the copy changes the original.
			return (MissileSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			// Turns the checked exception into an unchecked one, so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	public void setExplosionRadius(float explosionRadius) {
		this.explosionRadius = explosionRadius;
	}

	public void setExplosionColor(Color explosionColor) {
		this.explosionColor = explosionColor;
	}

	public void setOnHitEffect(String onHitEffect) {
		this.onHitEffect = onHitEffect;
	}

	public void setArmingTime(float armingTime) {
		this.armingTime = armingTime;
	}

	public void setFlameoutTime(float flameoutTime) {
		this.flameoutTime = flameoutTime;
	}

	public void setNoEngineGlowTime(float noEngineGlowTime) {
		this.noEngineGlowTime = noEngineGlowTime;
	}

	public void setFadeTime(float fadeTime) {
		this.fadeTime = fadeTime;
	}

	public void setCollisionClassAfterFlameout(CollisionClass collisionClassAfterFlameout) {
		this.collisionClassAfterFlameout = collisionClassAfterFlameout;
	}

	public void setGlowRadius(float glowRadius) {
		this.glowRadius = glowRadius;
	}

	public void setExplosionSpec(DamageParams explosionSpec) {
		this.explosionSpec = explosionSpec;
	}

	public void setBehaviorSpec(BehaviorSpec behaviorSpec) {
		this.behaviorSpec = behaviorSpec;
	}

	public MissileType getMissileType() {
		return missileType;
	}

	public HullSpec getHullSpec() {
		return hullSpec;
	}

	public DamageInfo getDamage() {
		return damage;
	}

	public Color getGlowColor() {
		return glowColor;
	}

	public String getGlowSprite() {
		return glowSprite;
	}

	public float getFlightSpeed() {
		return flightSpeed;
	}

	public float getMaxFlightTime() {
		return maxFlightTime;
	}

	public float getExplosionRadius() {
		return explosionRadius;
	}

	public Color getExplosionColor() {
		return explosionColor;
	}

	public String getOnHitEffect() {
		return onHitEffect;
	}

	public float getArmingTime() {
		return armingTime;
	}

	public float getFlameoutTime() {
		return flameoutTime;
	}

	public float getNoEngineGlowTime() {
		return noEngineGlowTime;
	}

	public float getFadeTime() {
		return fadeTime;
	}

	public CollisionClass getCollisionClassAfterFlameout() {
		return collisionClassAfterFlameout;
	}

	public float getGlowRadius() {
		return glowRadius;
	}

	public DamageParams getExplosionSpec() {
		return explosionSpec;
	}

	public BehaviorSpec getBehaviorSpec() {
		// Null when no special behaviour was set.
		return behaviorSpec;
	}
}
