/*
 * The visible area of the map and how world coordinates map to the screen.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface ViewportAPI {
	float getAlphaMult();
	boolean isNearViewport(Vector2f p, float bufferDist);
}
