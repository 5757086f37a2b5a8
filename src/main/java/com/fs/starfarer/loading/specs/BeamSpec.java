/*
 * A beam weapon: beam width, textures and colours, scroll speed, hit glow, charge rules, and which
 * collision classes it hits or passes through.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.renderers.BeamRenderer;

import java.awt.Color;
import java.util.EnumSet;

/**
 * Built with only an id and filled through setters; colours, textures and collision classes stay
 * null and numbers stay 0 until set, while pierceSet starts as an empty set, never null.
 */
public class BeamSpec extends WeaponSpec {
	private String effectClassName;
	/**
	 * The hit glow radius is a whole number, unlike the float width.
	 */
	private int hitGlowRadius;
	private float width;
	private BeamRenderer.BeamStyle textureType;
	/**
	 * Texture names are kept as given; nothing here loads or checks them.
	 */
	private String fringeTex, coreTex;
	/**
	 * Scroll speed and pixels per texel are kept as raw floats, with no range check here.
	 */
	private float textureScrollSpeed, pixelsPerTexel;
	private Color fringeColor, coreColor;
	/**
	 * All three flags are false unless their setters run.
	 */
	private boolean darkCore, beamFireOnlyOnFullCharge, convergeOnPoint;
	/** The collision classes the beam passes through. */
	private EnumSet<CollisionClass> pierceSet = EnumSet.noneOf(CollisionClass.class);
	/**
	 * Both collision classes start null and are set independently of each other.
	 */
	private CollisionClass collisionClass, collisionClassIfByFighter;

	public BeamSpec(String id) {
		super(id);
	}

	public void setEffectClassName(String effectClassName) {
		this.effectClassName = effectClassName;
	}

	public void setHitGlowRadius(int hitGlowRadius) {
		this.hitGlowRadius = hitGlowRadius;
	}

	public void setWidth(float width) {
		this.width = width;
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

	public void setTextureScrollSpeed(float textureScrollSpeed) {
		this.textureScrollSpeed = textureScrollSpeed;
	}

	public void setPixelsPerTexel(float pixelsPerTexel) {
		this.pixelsPerTexel = pixelsPerTexel;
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

	public void setBeamFireOnlyOnFullCharge(boolean beamFireOnlyOnFullCharge) {
		this.beamFireOnlyOnFullCharge = beamFireOnlyOnFullCharge;
	}

	public void setConvergeOnPoint(boolean convergeOnPoint) {
		this.convergeOnPoint = convergeOnPoint;
	}

	public void addPierced(CollisionClass collisionClass) {
		// An EnumSet holds each class at most once, so adding one twice changes nothing; no method
		// here removes one.
		pierceSet.add(collisionClass);
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public void setCollisionClassIfByFighter(CollisionClass collisionClassIfByFighter) {
		this.collisionClassIfByFighter = collisionClassIfByFighter;
	}

	public String getEffectClassName() {
		return effectClassName;
	}

	public int getHitGlowRadius() {
		return hitGlowRadius;
	}

	public float getWidth() {
		return width;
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

	public float getTextureScrollSpeed() {
		return textureScrollSpeed;
	}

	public float getPixelsPerTexel() {
		return pixelsPerTexel;
	}

	public Color getFringeColor() {
		return fringeColor;
	}

	public Color getCoreColor() {
		return coreColor;
	}

	public boolean isDarkCore() {
		return darkCore;
	}

	public boolean isBeamFireOnlyOnFullCharge() {
		return beamFireOnlyOnFullCharge;
	}

	public boolean isConvergeOnPoint() {
		return convergeOnPoint;
	}

	public EnumSet<CollisionClass> getPierceSet() {
		// Returns the live set, so a caller's add or remove changes which classes this beam passes
		// through.
		return pierceSet;
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public CollisionClass getCollisionClassIfByFighter() {
		return collisionClassIfByFighter;
	}
}
