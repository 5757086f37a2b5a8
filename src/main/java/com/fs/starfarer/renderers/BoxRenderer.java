/*
 * Box-style UI frames: the default frame colour (sensor indicators fall back to it for entities
 * whose faction gives no colour), flat filled rectangles, rectangles written straight into the
 * framebuffer as masks, boxes whose outline a BoxRendered shape draws, and a plain filled box.
 */
package com.fs.starfarer.renderers;

import com.fs.starfarer.ui.UIBounds;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class BoxRenderer {
	public static final Color DEFAULT_COLOR = new Color(100, 200, 255, 255);

	/** A shape that draws its own vertices inside the given bounds. */
	public static interface BoxRendered {
		void drawOctagon(UIBounds bounds);
	}

	/** A rectangle in the colour, blended over what is there. */
	public static void fill(float x, float y, float w, float h, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		quad(x, y, w, h, color, alphaMult);
	}

	/** A rectangle whose colour and alpha replace what is there, unblended. */
	public static void mask(float x, float y, float w, float h, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glDisable(GL11.GL_BLEND);
		quad(x, y, w, h, color, alphaMult);
		GL11.glEnable(GL11.GL_BLEND);
	}

	/**
	 * Fills the shape that box draws for the bounds in the colour, its alpha times alphaMult and
	 * its channels times brightness; additive blending adds it to what is there.
	 */
	public static void renderBox(UIBounds bounds, Color color, BoxRendered box, boolean additive, float brightness, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(Math.min(1f, color.getRed() / 255f * brightness), Math.min(1f, color.getGreen() / 255f * brightness),
				Math.min(1f, color.getBlue() / 255f * brightness), color.getAlpha() / 255f * alphaMult);
		box.drawOctagon(bounds);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	private static void quad(float x, float y, float w, float h, Color color, float alphaMult) {
		GL11.glColor4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f * alphaMult);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + w, y);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x, y + h);
		GL11.glEnd();
	}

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
