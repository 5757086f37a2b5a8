/*
 * Box-style UI frames: the default frame colour, which sensor indicators fall back to for entities
 * whose faction gives no colour, and a plain filled box.
 */
package com.fs.starfarer.renderers;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class BoxRenderer {
	public static final Color DEFAULT_COLOR = new Color(100, 200, 255, 255);

	/** A filled box with its lower-left corner at (x, y), in the colour with its alpha scaled. */
	public static void renderBox(float x, float y, float width, float height, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alphaMult));
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x, y + height);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x + width, y);
		GL11.glEnd();
	}
}
