/*
 * How far the combat camera looks ahead of the flown ship toward the mouse: an offset in world
 * units that moves smoothly toward a fraction of the mouse's distance from the screen centre.
 */
package com.fs.starfarer.combat;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

public class ViewMouseOffset {
	/** The part of the mouse's distance from the centre the view is moved by. */
	private static final float LOOK_AHEAD = 0.5f;
	private static final float RATE = 3f;

	private final Vector2f offset = new Vector2f();

	/** Moves the offset toward where the mouse points; worldPerPixel converts screen to world units. */
	public void advance(float amount, float worldPerPixel) {
		float tx = (Mouse.getX() - Display.getWidth() / 2f) * LOOK_AHEAD * worldPerPixel;
		float ty = (Mouse.getY() - Display.getHeight() / 2f) * LOOK_AHEAD * worldPerPixel;
		float f = Math.min(1f, amount * RATE);
		offset.x += (tx - offset.x) * f;
		offset.y += (ty - offset.y) * f;
	}

	public void reset() {
		offset.set(0, 0);
	}

	public float getX() {
		return offset.x;
	}

	public float getY() {
		return offset.y;
	}
}
