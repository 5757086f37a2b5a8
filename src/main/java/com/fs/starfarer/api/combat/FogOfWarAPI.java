/*
 * What one side of a battle can see.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface FogOfWarAPI {
	boolean isVisible(Vector2f loc);
	boolean isVisible(CombatEntityAPI entity);
	void revealAroundPoint(Object key, float x, float y, float radius);
}
