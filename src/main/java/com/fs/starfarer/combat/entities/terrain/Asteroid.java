/*
 * An asteroid drifting and spinning through the battle: ships and shots hit it, it is pushed by
 * impacts and breaks apart when its hitpoints run out. Ring asteroids cause no ramming damage.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.spatial.DamageInfo;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Asteroid extends BaseEntity {
	private Sprite sprite;
	private String spriteName;
	private boolean fromRing = false;
	private boolean expired = false;

	/**
	 * Mass grows with the square of the radius and hitpoints with the radius itself: radius 10
	 * gives mass 100 and 200 hitpoints. The spin is picked at random between -20 and 20 degrees
	 * per second.
	 */
	public Asteroid(String spriteName, float radius, Vector2f loc, Vector2f vel) {
		this.spriteName = spriteName;
		setCollisionRadius(radius);
		setCollisionClass(CollisionClass.HITS_SHIPS_AND_ASTEROIDS);
		getLocation().set(loc);
		getVelocity().set(vel);
		setMass(radius * radius);
		setMaxHitpoints(radius * 20f);
		setHitpoints(radius * 20f);
		setOwner(100);
		setAngularVelocity((float) Math.random() * 40f - 20f);
	}

	/**
	 * Builds the sprite at most once, sized to the collision diameter and centred so it turns
	 * about the asteroid's location; with no sprite name it stays null.
	 */
	public void init() {
		if (sprite == null && spriteName != null) {
			sprite = new Sprite(spriteName);
			sprite.setSize(getCollisionRadius() * 2f, getCollisionRadius() * 2f);
			sprite.setCenter(getCollisionRadius(), getCollisionRadius());
		}
	}

	public boolean isFromRing() {
		return fromRing;
	}

	public void setFromRing(boolean fromRing) {
		this.fromRing = fromRing;
	}

	public EnumSet<CombatLayer> getActiveLayers() {
		return EnumSet.of(CombatLayer.ASTEROIDS_LAYER);
	}

	/**
	 * Moves position and facing by velocity times the frame time; velocity and spin are not
	 * changed here, so the drift stays constant until something else alters them.
	 */
	public void advance(float amount) {
		getLocation().x += getVelocity().x * amount;
		getLocation().y += getVelocity().y * amount;
		setFacing(getFacing() + getAngularVelocity() * amount);
	}

	public boolean isExpired() {
		return expired;
	}

	public void render(CombatLayer layer, CombatViewport viewport) {
		// The sprite is made on first draw; if it still can't be made, nothing is drawn.
		if (sprite == null) init();
		if (sprite == null) return;
		sprite.setAngle(getFacing());
		sprite.setAlphaMult(viewport.getAlphaMult());
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}

	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean predictOnly, float damageMult, Object source) {
		DamageResult result = new DamageResult();
		// Damage is the base amount times its multiplier, and for per-second damage also times
		// damageMult: 100 with multiplier 1 and damageMult 0.1 gives 10.
		float dam = damage.getDamage() * damage.getMultiplier();
		if (damage.isDps()) dam *= damageMult;
		result.setTotalDamage(dam);
		result.setDamageToHull(dam);
		setHitpoints(getHitpoints() - dam);
		// The expired flag makes the break-up particle, twice the radius across, appear only once,
		// however many hits follow.
		if (getHitpoints() <= 0 && !expired) {
			expired = true;
			CombatEngine.getInstance().addHitParticle(getLocation(), getVelocity(), getCollisionRadius() * 2f, 1f, 1f, new Color(180, 160, 140));
		}
		return result;
	}

	public void cleanup() {
	}
}
