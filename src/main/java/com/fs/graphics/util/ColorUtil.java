/*
 * Colour helpers for OpenGL drawing.
 */
package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class ColorUtil {
	/** The same colour with alpha 0..255. */
	public static Color withAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	/** Makes the colour the current vertex colour. */
	public static void applyColor(Color color) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) color.getAlpha());
	}
}
