/*
 * Anything placed in combat: a location and a facing in degrees.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface CombatEntityAPI {
	Vector2f getLocation();

	float getFacing();
}
