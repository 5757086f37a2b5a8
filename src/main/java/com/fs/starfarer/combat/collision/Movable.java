/*
 * Something with a place, a velocity and a mass, which impacts can push.
 */
package com.fs.starfarer.combat.collision;

import org.lwjgl.util.vector.Vector2f;

public interface Movable {
	Vector2f getLocation();
	Vector2f getVelocity();
	float getMass();
	float getAngularVelocity();
	void setAngularVelocity(float angularVelocity);
}
