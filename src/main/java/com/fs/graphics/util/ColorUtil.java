/*
 * Colour helpers for GL drawing, and the millisecond clock frame timing reads.
 */
package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class ColorUtil {
	/** Milliseconds from an arbitrary fixed start. */
	public static long getTime() {
		return System.nanoTime() / 1000000L;
	}

	/** The colour with its alpha replaced; alpha is 0..255. */
	public static Color withAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
	}

	/** a moved toward b by t, alpha included: 0 gives a, 1 gives b. */
	public static Color blend(Color a, Color b, float t) {
		return new Color(mix(a.getRed(), b.getRed(), t), mix(a.getGreen(), b.getGreen(), t),
				mix(a.getBlue(), b.getBlue(), t), mix(a.getAlpha(), b.getAlpha(), t));
	}

	/** The colour with its alpha multiplied by mult. */
	public static Color alphaMult(Color color, float mult) {
		return withAlpha(color, Math.max(0, Math.min(255, Math.round(color.getAlpha() * mult))));
	}

	private static int mix(int a, int b, float t) {
		return Math.max(0, Math.min(255, Math.round(a + (b - a) * t)));
	}

	/** Makes the colour GL's current colour. */
	public static void applyColor(Color color) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) color.getAlpha());
	}

	/** The colour's red, green and blue scaled by the factor (clamped), alpha kept. */
	public static Color scale(Color color, float factor) {
		return new Color(Math.max(0, Math.min(255, (int) (color.getRed() * factor))),
				Math.max(0, Math.min(255, (int) (color.getGreen() * factor))),
				Math.max(0, Math.min(255, (int) (color.getBlue() * factor))), color.getAlpha());
	}

	/** Makes the colour, with that alpha (0..255), GL's current colour. */
	public static void setColor(Color color, int alpha) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) Math.max(0, Math.min(255, alpha)));
	}

	/** Makes the colour, its alpha scaled by alphaMult, GL's current colour. */
	public static void glColorWithAlphaMult(Color color, float alphaMult) {
		setColor(color, (int) (color.getAlpha() * alphaMult));
	}
}
