/*
 * Smoke from a damaged thing: the listener tells where it is, how it faces and when it is gone.
 */
package com.fs.starfarer.renderers.fx;

import org.lwjgl.util.vector.Vector2f;

public class SmokeEmitter {

	public static interface Listener {
		float getFacing();
		Vector2f getLocation();
		boolean isExpired();
	}
}
