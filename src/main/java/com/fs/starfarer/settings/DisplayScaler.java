/*
 * Converts raw window coordinates into the game's screen coordinates, which are the window's
 * divided by the screen scale.
 */
package com.fs.starfarer.settings;

public class DisplayScaler {
	private final float scale;

	public DisplayScaler(float scale) {
		this.scale = scale;
	}

	public float scaleX(float x) {
		return x / scale;
	}

	public float scaleY(float y) {
		return y / scale;
	}
}
