/*
 * Anything the collision checker tests against others: its place, motion, size, mass, collision
 * class and owner, with hooks before and after a contact.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.spatial.ExactBounds;

import org.lwjgl.util.vector.Vector2f;

public interface Collidable extends Movable {
	CollisionClass getCollisionClass();
	float getCollisionRadius();
	float getFacing();
	int getOwner();
	ExactBounds getExactBounds();
	boolean canCauseInsideBoundsCollision();
	void beforeCollidingWith(Collidable other);
	void afterCollidingWith(Collidable other, float durationOfContact);
}
