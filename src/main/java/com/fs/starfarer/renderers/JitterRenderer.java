/*
 * Draws a sprite with extra copies at small random offsets, for a shaking glow.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Sprite;

public class JitterRenderer {

	public static void renderWithJitter(Sprite sprite, float x, float y, float maxJitter, int copies) {
		sprite.renderAtCenter(x, y);
		for (int i = 0; i < copies; i++) {
			float dx = ((float) Math.random() * 2f - 1f) * maxJitter;
			float dy = ((float) Math.random() * 2f - 1f) * maxJitter;
			sprite.renderAtCenter(x + dx, y + dy);
		}
	}
}
