/*
 * A beam's reach for one frame: a segment from the weapon along its aim. The engine finds the
 * first thing on it and hands the two to the damage handler; a ray deals its damage once.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.collision.Movable;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.spatial.DamageInfo;

import org.lwjgl.util.vector.Vector2f;

public class MovingRay implements Damager {
	private Ship source;
	private CollisionClass collisionClass;
	private float impactMass;
	private Vector2f from = new Vector2f();
	private Vector2f to = new Vector2f();
	private DamageInfo damage;
	private boolean didDamage = false;
	private Vector2f hitPoint = null;
	private DamageResult result = null;
	private boolean fromMissile = false;
	/** An AI riding on the ray (a fuse); none of the shipped rays has one. */
	private AI ai;

	public AI getAI() {
		return ai;
	}

	public void setAI(AI ai) {
		this.ai = ai;
	}

	public boolean isFromMissile() {
		return fromMissile;
	}

	public void setFromMissile(boolean fromMissile) {
		this.fromMissile = fromMissile;
	}

	public MovingRay(Ship source, CollisionClass collisionClass, float impactMass) {
		this.source = source;
		this.collisionClass = collisionClass;
		this.impactMass = impactMass;
	}

	/** A fresh reach for this frame. */
	public void reset(Vector2f from, Vector2f to, DamageInfo damage) {
		this.from.set(from);
		this.to.set(to);
		this.damage = damage;
		this.didDamage = false;
		this.hitPoint = null;
		this.result = null;
	}

	/** Cuts the ray short where it hit something. */
	public void setHitPoint(Vector2f point) {
		this.hitPoint = point;
		if (point != null) to.set(point);
	}

	public Vector2f getHitPoint() {
		return hitPoint;
	}

	public Vector2f getFrom() {
		return from;
	}

	public Vector2f getTo() {
		return to;
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public boolean didDamage() {
		return didDamage;
	}

	public DamageInfo getDamageInfo() {
		return damage;
	}

	public Ship getSource() {
		return source;
	}

	public float getImpactMass() {
		return impactMass;
	}

	public void notifyDealtDamage(Vector2f point, DamageResult result, Movable target) {
		didDamage = true;
		this.result = result;
	}

	/** What the ray's hit this frame did; null when it hit nothing. */
	public DamageResult getResult() {
		return result;
	}
}
