/*
 * Resolves one contact the collision checker found between two objects.
 */
package com.fs.starfarer.combat.collision;

import org.lwjgl.util.vector.Vector2f;

public interface CollisionHandler {
	void handleCollision(Object first, Object second, Vector2f point, boolean firstFlag, boolean secondFlag, float amount);
	void advance(float amount);
}
