/*
 * Holds every entity in a combat scene and steps the simulation once per frame. Entities go into
 * one repository, and renderable ones also go into a layered renderer. advance runs in a fixed
 * order: ships update, positions integrate, overlapping objects get pushed apart, and projectile
 * segments are tested against objects and applied as damage. Ships whose armor reaches zero are
 * removed only after all projectiles are done. One particle group is shared by every hit and
 * explosion emitter, and render draws it after the layers.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.LayeredRenderer;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.prototype.entities.EmitterFactory;
import com.fs.starfarer.prototype.entities.Projectile;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.starfarer.prototype.entities.SpaceObject;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class CombatWorld {
	ObjectRepository entities = new ObjectRepository();
	LayeredRenderer<CombatLayer, Viewport> layers = new LayeredRenderer(CombatLayer.class);
	DynamicParticleGroup particles = new DynamicParticleGroup();
	
	
	public CombatWorld() {
		// The shared particle group is registered with the animation manager once, here; every
		// emitter created in advance writes its particles into this group.
		AnimationManager.getInstance().addAnimation(particles);
	}
	public void add(Object entity) {
		entities.add(entity);
		
		if (entity instanceof LayeredRenderable) {
			layers.add((LayeredRenderable) entity);
		}
	}

	public void remove(Object entity) {
		entities.remove(entity);
		
		if (entity instanceof LayeredRenderable) {
			layers.remove((LayeredRenderable) entity);
		}
		
		// Removing a ship also stops its firing, with this world passed in.
		if (entity instanceof Ship) {
			((Ship) entity).stopFire(this);
		}
	}
	
	public void advance(float elapsed) {
		
		// Ships update before positions are integrated, so this frame's movement uses whatever
		// velocity the ship set during its own advance.
		for (Ship shipB : (List<Ship>)entities.getList(Ship.class)) {
			shipB.advance(elapsed);
		}
		
		// apply velocities
		List spaceObjects = entities.getList(SpaceObject.class);
		
		for(SpaceObject sob : (List<SpaceObject>) spaceObjects) {
			Vector2f velocity = sob.getVelocity();
			Vector2f position = sob.getLocation();
			position.x += velocity.x * elapsed;
			position.y += velocity.y * elapsed;
		}
		
		// crude collision response: push overlapping objects apart
		Vector2f separationVector = new Vector2f();
		// Each unordered pair is visited once because j starts at i+1. A pair counts as
		// overlapping when the distance between centres is at most the sum of the collision radii.
		// Both velocities are replaced, not added to: each object is sent away from the other with
		// the separation scaled by 5. The new velocities only move the objects on the next
		// advance, because integration has already run this frame.
		for(int i=0; i<spaceObjects.size(); i++) {
			SpaceObject sob = (SpaceObject) spaceObjects.get(i);
			for(int j=i+1; j<spaceObjects.size(); j++) {
				SpaceObject sobOther = (SpaceObject) spaceObjects.get(j);
				Vector2f separation = Vector2f.sub(sob.getLocation(), sobOther.getLocation(), separationVector);
				if (separation.length() <= (sob.getCollisionRadius() + sobOther.getCollisionRadius())) {
					separation.x = sob.getLocation().x - sobOther.getLocation().x;
					separation.y = sob.getLocation().y - sobOther.getLocation().y;
					Utils.normalize(separation);
					separation.scale(5);
					sob.getVelocity().x = separation.x;
					sob.getVelocity().y = separation.y;
					separation.negate();
					sobOther.getVelocity().x = separation.x;
					sobOther.getVelocity().y = separation.y;
				}
			}
		}
		
		
		// collision detection & response for projectiles
		List projectiles = entities.getList(Projectile.class);
		// Dead ships are collected here and removed after all projectiles are handled.
		List toRemove = new ArrayList();
		for(Projectile projectile : (List<Projectile>) projectiles) {
			SpaceObject closest = null;
			Vector2f  closestIntersection = null;
			boolean closestIsSheild = false;
			// An object the segment crosses replaces the previous one only when its impact point is
			// nearer the projectile start, so the hit that counts is the nearest.
			for(SpaceObject sob : (List<SpaceObject>) spaceObjects) {
				// ignore collisions between the projectile and its source
				if (sob == projectile.getSource()) continue;
				
				float radius = sob.getCollisionRadius();
				// With the shield up, the first test uses the larger shield circle. If that point
				// falls outside the shield arc, the test is repeated against the hull radius, so a
				// shot can pass the shield circle and still hit the hull.
				if (sob.getShield().isActive()) {
					radius = sob.getShieldRadius();
				}
				
				Vector2f intersect;
				boolean intersectionWithShield = true;
				
				intersect = GeometryUtils.circleLineIntersection(projectile.getStart(), projectile.getEnd(), 
						sob.getLocation(), radius);
				
				if (intersect != null) {
					// if it's a shield hit, needs to be within shield arc
					// otherwise, impact is against body
					if (!sob.getShield().isWithinArc(intersect)) {
						intersectionWithShield = false;
						radius = sob.getCollisionRadius();
						intersect = GeometryUtils.circleLineIntersection(projectile.getStart(), projectile.getEnd(), 
								sob.getLocation(), radius);
					}
				}
				
				if (intersect != null && (closestIntersection == null
						|| Vector2f.sub(intersect, projectile.getStart(), null).length()
						< Vector2f.sub(closestIntersection, projectile.getStart(), null).length())) {
					// remember the nearest object hit and register the impact point
					projectile.setHitLocation(intersect);
					closestIsSheild = intersectionWithShield;
					closest = sob;
					closestIntersection = intersect;
				}
			}
			if (closest != null && closest instanceof Ship) {
				Ship ship = (Ship) closest;
				
				// Damage is a rate scaled by frame time; for example, 100 damage over an elapsed
				// of 0.016 applies 1.6.
				float damage = projectile.getDamage() * elapsed;
				if (ship.getShield().isActive() && closestIsSheild) {
					// The shield absorbs the hit by draining energy, and any excess goes on to
					// armor. For example, energy 3 against damage 5 gives -2, so energy becomes 0
					// and 2 damage reaches the armor.
					float energy = ship.getEnergy() - damage;
					damage = 0; // damage comes out of sheild and not armor this time
					
					if (energy < 0) {
						damage = -energy;
						energy = 0;
					}
					ship.setEnergy(energy);
					BaseParticleEmitter emitter = EmitterFactory.createShieldHit(closestIntersection, particles);
					AnimationManager.getInstance().addAnimation(emitter);
				}
				if (damage > 0) {
					float armor = ship.getArmor() - damage;
					// Armor is clamped at zero, so the death check below fires once it is
					// exhausted.
					if (armor < 0) armor = 0;
					ship.setArmor(armor);
					
					if (ship.getArmor() <= 0 && !toRemove.contains(ship)) {
						// ship is dead!
						BaseParticleEmitter explode = EmitterFactory.createExplosion(ship, particles);
						AnimationManager.getInstance().addAnimation(explode);
						toRemove.add(ship);
					}
					BaseParticleEmitter emitter = EmitterFactory.createHit(closestIntersection, particles);
					AnimationManager.getInstance().addAnimation(emitter);
				}
			}
		}
		for(Object obj : toRemove) {
			remove(obj);
		}
	}

	public void render() {
		// Renderable layers are drawn first and the particles afterwards, at zero offset.
		layers.render(null);
		particles.render(0f, 0f);
	}
	
	public ObjectRepository getEntities() {
		return entities;
	}
}
