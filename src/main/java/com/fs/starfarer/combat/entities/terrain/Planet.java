/*
 * A planet drawn on the battle map (or as the campaign planet's graphics): its spec's texture as
 * a disc of the given size, lit by a light colour; background planets sit under everything and
 * never collide.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.PlanetSpec;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Planet extends BaseEntity {
	private PlanetSpec spec;
	private float size;
	private Sprite sprite;
	private Color lightColorOverride = null;
	private boolean backgroundPlanet = false;

	public Planet(String typeId, float radius, float size, Vector2f position) {
		// If the lookup gives null, the other constructor throws.
		this(SpecStore.getSpec(PlanetSpec.class, typeId), radius, size, position);
	}

	/**
	 * The radius sets the collision circle while size sets the drawn width and height of the
	 * sprite, so the two can differ.
	 */
	public Planet(PlanetSpec spec, float radius, float size, Vector2f position) {
		if (spec == null) throw new RuntimeException("No planet spec for a battle map planet");
		this.spec = spec;
		this.size = size;
		setCollisionRadius(radius);
		getLocation().set(position);
		setMass(Float.MAX_VALUE / 10f);
	}

	public void init() {
		// Builds the sprite at most once, size by size and centred on its middle; a spec with no
		// texture leaves it null, so render draws nothing.
		if (sprite == null && spec.texture != null) {
			sprite = new Sprite(spec.texture);
			sprite.setSize(size, size);
			sprite.setCenter(size / 2f, size / 2f);
		}
	}

	/** The planet's radius on the battle map. */
	public float getRadius() {
		return getCollisionRadius();
	}

	public PlanetSpec getPlanetSpec() {
		return spec;
	}

	public void setLightColorOverride(Color color) {
		this.lightColorOverride = color;
	}

	public void setBackgroundPlanet(boolean backgroundPlanet) {
		this.backgroundPlanet = backgroundPlanet;
	}

	public boolean isStar() {
		return spec.isStar;
	}

	public boolean isBackgroundPlanet() {
		return backgroundPlanet;
	}

	public float getSize() {
		return size;
	}

	public EnumSet<CombatLayer> getActiveLayers() {
		return EnumSet.of(CombatLayer.PLANET_LAYER);
	}

	public void advance(float amount) {
	}

	public boolean isExpired() {
		return false;
	}

	public void render(CombatLayer layer, CombatViewport viewport) {
		if (sprite == null) init();
		if (sprite == null) return;
		// The colour is rebuilt from the spec on each draw, so the override never compounds; white
		// is used when the spec gives none.
		Color c = spec.planetColor == null ? Color.white : spec.planetColor;
		if (lightColorOverride != null) {
			// Each channel is scaled by the light's channel over 255 in integer maths, with alpha
			// kept: colour (200, 100, 50) under light (128, 255, 0) gives (100, 100, 0).
			c = new Color(c.getRed() * lightColorOverride.getRed() / 255, c.getGreen() * lightColorOverride.getGreen() / 255,
						  c.getBlue() * lightColorOverride.getBlue() / 255, c.getAlpha());
		}
		sprite.setColor(c);
		// The angle is the spec's fixed tilt; advance does nothing, so the planet neither moves
		// nor turns.
		sprite.setAngle(spec.tilt);
		sprite.setAlphaMult(viewport.getAlphaMult());
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}

	/**
	 * Hits do nothing: an empty result is returned and, since isExpired is always false, the
	 * planet stays for the whole battle.
	 */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean predictOnly, float damageMult, Object source) {
		return new DamageResult();
	}

	public void cleanup() {
	}

	public boolean canCauseInsideBoundsCollision() {
		return false;
	}
}
