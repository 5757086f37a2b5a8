/*
 * Base for combat-world objects, holding position, velocity, facing, spin, collision radius and
 * class, hit points, mass, owner, AI and optional exact bounds. It also provides defaults that
 * subclasses may override: no shield, no speed cap, inside-bounds collisions allowed, and empty
 * collision hooks. Subclasses must supply init, advance, expiry, layered rendering, damage
 * handling and cleanup, which are the calls the engine makes through the implemented interfaces.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.spatial.ExactBounds;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.ShieldSystem;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public abstract class BaseEntity implements DamageableEntity, Collidable, LayeredRenderable<CombatLayer, CombatViewport> {
   /**
    * getLocation and getVelocity hand out these live vectors, so a caller that mutates them moves
    * the entity directly.
    */
   private Vector2f loc = new Vector2f();
   private Vector2f vel = new Vector2f();
   private float radius;
   private float facing;
   private float angularVelocity;
   private float hitpoints;
   private float maxHitpoints;
   private AI ai;
   private int owner;
   private ExactBounds bounds;
   private CollisionClass collisionClass;
   private boolean ghost;
   /**
    * 质量
    */
   private float mass;

   public BaseEntity() {
      // Defaults: no exact bounds, collision class NONE, not a ghost, and mass 1.
      this.bounds = null;
      this.collisionClass = CollisionClass.NONE;
      this.ghost = false;
      this.mass = 1.0F;
   }

   public float getMass() {
      return this.mass;
   }

   public void setMass(float mass) {
      this.mass = mass;
   }

   public float getAngularVelocity() {
      return this.angularVelocity;
   }

   public void setAngularVelocity(float angularVelocity) {
      this.angularVelocity = angularVelocity;
   }

   public int getOwner() {
      return this.owner;
   }

   public void setOwner(int owner) {
      this.owner = owner;
   }

   public float getCollisionRadius() {
      return this.radius;
   }

   public void setCollisionRadius(float radius) {
      this.radius = radius;
   }

   public Vector2f getLocation() {
      return this.loc;
   }

   public Vector2f getVelocity() {
      return this.vel;
   }

   /**
    * Stores the caller's vector itself, so later changes to that vector move this entity; setVel
    * behaves the same way.
    */
   public void setLoc(Vector2f loc) {
      this.loc = loc;
   }

   public void setVel(Vector2f vel) {
      this.vel = vel;
   }

   public float getFacing() {
      return this.facing;
   }

   public void setFacing(float facing) {
      this.facing = facing;
   }

   public abstract void init();

   public AI getAI() {
      return this.ai;
   }

   public void setAI(AI ai) {
      this.ai = ai;
   }

   public ExactBounds getExactBounds() {
      return this.bounds;
   }

   public void setBounds(ExactBounds bounds) {
      this.bounds = bounds;
   }

   /**
    * Returns null unless overridden, so callers must check for a missing shield, as the proximity
    * system AI does.
    */
   public ShieldSystem getShield() {
      return null;
   }

   public void setCollisionClass(CollisionClass collisionClass) {
      this.collisionClass = collisionClass;
   }

   public abstract EnumSet<CombatLayer> getActiveLayers();

   public abstract void advance(float amount);

   public abstract boolean isExpired();

   public abstract void render(CombatLayer layer, CombatViewport viewport);

   public boolean canCauseInsideBoundsCollision() {
      return true;
   }

   public CollisionClass getCollisionClass() {
      return this.collisionClass;
   }

   public abstract DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean predictOnly, float damageMult, Object damageModifier);

   /**
    * Unless overridden, there is no speed cap.
    */
   public float getMaxSpeed() {
      return Float.MAX_VALUE;
   }

   public abstract void cleanup();

   public void beforeCollidingWith(Collidable other) {
   }

   public void afterCollidingWith(Collidable other, float durationOfContact) {
   }

   public float getHitpoints() {
      return this.hitpoints;
   }

   /**
    * Hull fraction, e.g. 300 of 1200 hit points gives 0.25; a max of zero gives infinity or NaN
    * under float division.
    */
   public float getHullLevel() {
      return this.hitpoints / this.maxHitpoints;
   }

   public void setHitpoints(float hitpoints) {
      this.hitpoints = hitpoints;
   }

   public float getMaxHitpoints() {
      return this.maxHitpoints;
   }

   public void setMaxHitpoints(float maxHitpoints) {
      this.maxHitpoints = maxHitpoints;
   }

   public boolean isGhost() {
      return this.ghost;
   }

   public void setGhost(boolean ghost) {
      this.ghost = ghost;
   }
}
