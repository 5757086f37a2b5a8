/*
 * Resolves a contact between two combat entities by measuring how directly each one is heading
 * into the contact point. That measure becomes one kinetic damage amount, applied to both sides,
 * and a velocity push that drives each entity back from the contact point. Velocities and
 * locations are changed in place on the entities' own vectors. A pair that is separating quickly
 * is first nudged apart and given one shared velocity. advance keeps no state, so all work happens
 * per call to applyCollision.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.collision.CollisionHandler;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.entities.DamageableEntity;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class CollisionResolver implements CollisionHandler{
	
	/**
	 * Scales the approach dot products, so they lie in [-0.1, 0.1] before any doubling.
	 */
	private static final float DAMPING_FACTOR = 0.1f;
	private static final float IMPULSE_SCALE = 1f;

	public void handleCollision(Object first, Object second, Vector2f overlap, boolean firstSmall, boolean otherSmall,
			   				    float overcomingForces) {
		// Pairs where either object is not a CombatEntity are ignored with no effect.
		if (!(first instanceof CombatEntity &&
			  second instanceof CombatEntity)) return;
		
		CombatEntity entity = (CombatEntity) first;
		CombatEntity other = (CombatEntity) second;
		
		// Copies are taken so that normalizing below leaves the entities' own velocities
		// untouched.
		Vector2f ownVel = new Vector2f(entity.getVelocity());
		Vector2f otherVel = new Vector2f(other.getVelocity());
		Vector2f ownPoint = Vector2f.sub(overlap, entity.getLocation(), new Vector2f());
		Vector2f otherPoint = Vector2f.sub(overlap, other.getLocation(), new Vector2f());
		
		Vector2f relVel = Vector2f.sub(ownVel, otherVel, new Vector2f());
		// Speeds are read here, before the vectors are normalized.
		float relVelLen = relVel.length(); 
		float ownVelLen = ownVel.length();
		float otherVelLen = otherVel.length();
		
		float ownMass = entity.getMass();
		float otherMass = other.getMass();
		float totalMass = ownMass + otherMass;
		
		Utils.normalize(ownVel);
		Utils.normalize(otherVel);
		Utils.normalize(ownPoint);
		Utils.normalize(otherPoint);
		
		// how much each entity is moving towards the contact point
		float otherDot = Vector2f.dot(otherVel, otherPoint) * DAMPING_FACTOR;
		float ownDot = Vector2f.dot(ownVel, ownPoint) * DAMPING_FACTOR;
		// Any relative speed under 30 becomes 10, so slow contacts share one speed, and the
		// fast-separation branch below cannot fire for them.
		if (relVelLen < 30) relVelLen = 10;

		float maxVel = Math.max(ownDot, otherDot);
		// Example: relVelLen 50, a dot of 0.8 giving maxVel 0.08, overcomingForces 1 and totalMass
		// 300 yield 1200. If both dots are negative, the result is 0.
		float baseImpulse = relVelLen * Math.max(maxVel, 0f) * IMPULSE_SCALE * overcomingForces * totalMass;
		
		// entities moving apart at speed: push them apart and give both the mass-weighted average velocity
		if ((ownDot < 0 || otherDot < 0) && relVelLen > 30) {
			float ownFraction = ownMass / (ownMass + otherMass);
			float otherFraction = otherMass / (otherMass + ownMass);
			float avgVel2X = entity.getVelocity().x * ownFraction + other.getVelocity().x * otherFraction;
			float avgVel2Y = entity.getVelocity().y * ownFraction + other.getVelocity().y * otherFraction;
			entity.getLocation().x -= relVel.x * overcomingForces * 0.5f;
			entity.getLocation().y -= relVel.y * overcomingForces * 0.5f;
			entity.getVelocity().set(avgVel2X, avgVel2Y);
			other.getLocation().x += relVel.x * overcomingForces * 0.5f;
			other.getLocation().y += relVel.y * overcomingForces * 0.5f;
			other.getVelocity().set(avgVel2X, avgVel2Y);
		}
		
		// A receding entity contributes no push.
		if (ownDot < 0) ownDot = 0;
		if (otherDot < 0) otherDot = 0;
		
		// The small side's approach term doubles.
		if (firstSmall) ownDot *= 2;
		if (otherSmall) otherDot *= 2;
		
		
		// Each push points from the contact point back toward that entity's centre.
		Vector2f ownDirMod = ownPoint.negate(new Vector2f());
		Vector2f otherDirMod = otherPoint.negate(new Vector2f());
		// The Dir forces come from the other's approach and the Rot forces from the entity's own.
		// Each is split by mass fraction: with masses 100 and 300, the entity gets 300/400 of
		// otherDot*otherVelLen.
		float ownDirForce = otherDot * otherVelLen * otherMass / (ownMass + otherMass);
		float otherDirForce = otherDot * otherVelLen * ownMass / (ownMass + otherMass);
		float ownRotForce = ownDot * ownVelLen * ownMass / (ownMass + otherMass);
		float otherRotForce = ownDot * ownVelLen * otherMass / (ownMass + otherMass);
		
		
		DamageableEntity otherDamageable = null;
		if (other instanceof DamageableEntity) {
			otherDamageable = (DamageableEntity) other;
		}
		DamageableEntity ownDamageable = null;
		if (entity instanceof DamageableEntity) {
			ownDamageable = (DamageableEntity) entity;
		}
		
		// Damage to an entity is skipped when its partner is a ring asteroid.
		boolean entityIsRing = false;
		if (entity instanceof Asteroid) {
			if (((Asteroid) entity).isFromRing()) {
				entityIsRing = true;
			}
		}
		boolean otherIsRing = false;
		if (other instanceof Asteroid) {
			if (((Asteroid) other).isFromRing()) {
				otherIsRing = true;
			}
		}
		
		// Both sides receive the same baseImpulse as kinetic damage.
		if (ownDamageable != null && !otherIsRing) {
			ownDamageable.applyDamage(overlap, new DamageInfo(baseImpulse, false, DamageType.KINETIC), firstSmall, overcomingForces, null);
		}
		
		if (otherDamageable != null && !entityIsRing) {
			otherDamageable.applyDamage(overlap, new DamageInfo(baseImpulse, false, DamageType.KINETIC), otherSmall, overcomingForces, null);
		}
		
		
		
		
		// These pushes are added after damage, on top of any shared velocity set above.
		entity.getVelocity().x += ownDirMod.x * ownDirForce;
		entity.getVelocity().y += ownDirMod.y * ownDirForce;
		other.getVelocity().x += otherDirMod.x * otherDirForce;
		other.getVelocity().y += otherDirMod.y * otherDirForce;
		
		entity.getVelocity().x += ownDirMod.x * otherRotForce;
		entity.getVelocity().y += ownDirMod.y * otherRotForce;
		other.getVelocity().x += otherDirMod.x * ownRotForce;
		other.getVelocity().y += otherDirMod.y * ownRotForce;
	}

	public void advance(float amount) {
	}
	
}
