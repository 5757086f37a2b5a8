/*
 * A drawn shot (.proj with specClass "projectile"): how it spawns and collides, its size, colours,
 * textures or bullet sprite, glow, on-hit script and special behaviour.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.loading.ProjectileSpawnType;
import com.fs.starfarer.renderers.BeamRenderer;

import com.fs.starfarer.combat.spatial.DamageInfo;

import java.awt.Color;

/**
 * A plain bag of values for drawing and colliding a shot. Fields are filled only through setters
 * after construction, and clone gives a copy whose primitives can be changed on their own.
 */
public class ProjectileSpec implements CopyableSpec {
	private String id;
	private String onHitEffect;
	private ProjectileSpawnType spawnType;
	/**
	 * Two separate classes. Each is null until its own setter runs, and neither one defaults to
	 * the other.
	 */
	private CollisionClass collisionClass, collisionClassByFighter;
	/**
	 * All three are 0 until set.
	 */
	private float length, width, fadeTime;
	private Color fringeColor, coreColor, glowColor;
	/**
	 * False unless setDarkCore is called.
	 */
	private boolean darkCore;
	/**
	 * Null until set, as are both texture names below.
	 */
	private BeamRenderer.BeamStyle textureType;
	private String fringeTex, coreTex;
	private float glowRadius, hitGlowRadius;
	private float textureScrollSpeed, pixelsPerTexel;
	/**
	 * Null unless a sprite is set. Nothing here ties it to the texture fields.
	 */
	private String bulletSprite;
	private BehaviorSpec behaviorSpec;
	/** The shot's own damage, speed and range; unset (null, 0) the firing weapon's count. */
	private DamageInfo damageInfo;
	/**
	 * The explicit 0f matches Java's default and marks "not set" as the comment above describes.
	 */
	private float speed = 0f;
	private float range = 0f;

	public DamageInfo getDamageInfo() {
		return damageInfo;
	}

	/**
	 * Stored as given. Passing null returns the shot to the unset state.
	 */
	public void setDamageInfo(DamageInfo damageInfo) {
		this.damageInfo = damageInfo;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}

	/**
	 * Only the id is set. Every other field stays at its default until the loader calls the
	 * setters.
	 */
	public ProjectileSpec(String id) {
		this.id = id;
	}

	@Override
	public ProjectileSpec clone() {
		try {
			// Shallow copy: damageInfo and behaviorSpec stay shared with the original. Primitives
			// and the immutable Color and String values can be changed on the copy alone.
			return (ProjectileSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			// Turns the checked exception into an unchecked one, so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	public void setOnHitEffect(String onHitEffect) {
		this.onHitEffect = onHitEffect;
	}

	public void setSpawnType(ProjectileSpawnType spawnType) {
		this.spawnType = spawnType;
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public void setCollisionClassByFighter(CollisionClass collisionClassByFighter) {
		this.collisionClassByFighter = collisionClassByFighter;
	}

	public void setLength(float length) {
		this.length = length;
	}

	/**
	 * Stored without any check against length or a minimum.
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	public void setFadeTime(float fadeTime) {
		this.fadeTime = fadeTime;
	}

	public void setFringeColor(Color fringeColor) {
		this.fringeColor = fringeColor;
	}

	public void setCoreColor(Color coreColor) {
		this.coreColor = coreColor;
	}

	public void setDarkCore(boolean darkCore) {
		this.darkCore = darkCore;
	}

	public void setTextureType(BeamRenderer.BeamStyle textureType) {
		this.textureType = textureType;
	}

	public void setFringeTex(String fringeTex) {
		this.fringeTex = fringeTex;
	}

	public void setCoreTex(String coreTex) {
		this.coreTex = coreTex;
	}

	public void setGlowColor(Color glowColor) {
		this.glowColor = glowColor;
	}

	public void setGlowRadius(float glowRadius) {
		this.glowRadius = glowRadius;
	}

	/**
	 * Stored apart from glowRadius. Neither one defaults to the other.
	 */
	public void setHitGlowRadius(float hitGlowRadius) {
		this.hitGlowRadius = hitGlowRadius;
	}

	public void setTextureScrollSpeed(float textureScrollSpeed) {
		this.textureScrollSpeed = textureScrollSpeed;
	}

	/**
	 * No guard against 0 here.
	 */
	public void setPixelsPerTexel(float pixelsPerTexel) {
		this.pixelsPerTexel = pixelsPerTexel;
	}

	public void setBulletSprite(String bulletSprite) {
		this.bulletSprite = bulletSprite;
	}

	public void setBehaviorSpec(BehaviorSpec behaviorSpec) {
		this.behaviorSpec = behaviorSpec;
	}

	public String getId() {
		return id;
	}

	public String getOnHitEffect() {
		return onHitEffect;
	}

	public ProjectileSpawnType getSpawnType() {
		return spawnType;
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public CollisionClass getCollisionClassByFighter() {
		return collisionClassByFighter;
	}

	public float getLength() {
		return length;
	}

	public float getWidth() {
		return width;
	}

	public float getFadeTime() {
		return fadeTime;
	}

	public Color getFringeColor() {
		return fringeColor;
	}

	public Color getCoreColor() {
		return coreColor;
	}

	public Color getGlowColor() {
		return glowColor;
	}

	public boolean isDarkCore() {
		return darkCore;
	}

	public BeamRenderer.BeamStyle getTextureType() {
		return textureType;
	}

	public String getFringeTex() {
		return fringeTex;
	}

	public String getCoreTex() {
		return coreTex;
	}

	public float getGlowRadius() {
		return glowRadius;
	}

	public float getHitGlowRadius() {
		return hitGlowRadius;
	}

	public float getTextureScrollSpeed() {
		return textureScrollSpeed;
	}

	public float getPixelsPerTexel() {
		return pixelsPerTexel;
	}

	public String getBulletSprite() {
		return bulletSprite;
	}

	/**
	 * Null when the shot has no special behaviour.
	 */
	public BehaviorSpec getBehaviorSpec() {
		return behaviorSpec;
	}
}
