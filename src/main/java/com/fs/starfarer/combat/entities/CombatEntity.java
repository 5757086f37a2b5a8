/*
 * Defines the contract that collision handling relies on for anything that can hit or be hit:
 * owner, position, velocity, collision class and radius, the damage it deals, and how it reacts
 * after dealing damage.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

public interface CombatEntity extends Collidable {
	CollisionResponse notifyDealtDamage(Vector2f hitLoc, DamageResult result, Collidable info);
	DamageInfo getDamage(Vector2f cancelledVel, Collidable info);
	
	
	Ship getSource();
	CollisionClass getCollisionClass();
	float getCollisionRadius();
	
	boolean isDestroyedByCollision(Collidable info);
	boolean isFromMissile();
	
	int getOwner();
	float getMass();
	Vector2f getLocation();
	Vector2f getVelocity();
	
	/**
	 * Returned by notifyDealtDamage to choose what happens to the entity after a hit.
	 */
	public enum CollisionResponse {
		REWIND_TO_LAST_FRAME,
		PASS_THROUGH,
		EXPLODE,
	}
}
