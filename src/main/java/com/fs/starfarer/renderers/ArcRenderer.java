/*
 * Draws rings and ring arcs in GL immediate mode for map markers, and lines and point-to-point
 * arcs for grids and map links. An arc is a band of the given
 * width just inside the radius, with a glow on both sides that fades out so the whole arc spans
 * the given thickness; its alpha runs from the start alpha at the start angle to the end alpha at
 * the end angle, times the alpha multiplier. Angles are degrees; additive draws with additive
 * blending. A null texture draws untextured.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.SpriteTexture;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class ArcRenderer {

	public static void drawArc(SpriteTexture texture, float x, float y, float startAngle, float endAngle,
			float thickness, float radius, float width, Color color, int startAlpha, int endAlpha,
			float alphaMult, boolean additive) {
		setup(texture, additive);
		float glow = Math.max(0f, (thickness - width) / 2f);
		float inner = radius - width;
		band(x, y, startAngle, endAngle, inner, radius, color, startAlpha, endAlpha, alphaMult, 1f, 1f);
		if (glow > 0) {
			band(x, y, startAngle, endAngle, radius, radius + glow, color, startAlpha, endAlpha, alphaMult, 0.5f, 0f);
			band(x, y, startAngle, endAngle, inner - glow, inner, color, startAlpha, endAlpha, alphaMult, 0f, 0.5f);
		}
	}

	/**
	 * The arc over an outline one pixel wider on each side, in the outline colour. With segments
	 * above 1 the outline is broken into that many dashes.
	 */
	public static void drawOutlinedArc(float x, float y, float startAngle, float endAngle, float thickness,
			float radius, float width, Color color, Color outline, int segments, int startAlpha, int endAlpha,
			float alphaMult, boolean additive) {
		setup(null, additive);
		if (segments > 1) {
			float step = (endAngle - startAngle) / segments;
			for (int i = 0; i < segments; i++) {
				float from = startAngle + step * i;
				band(x, y, from, from + step * 0.5f, radius - width - 1f, radius + 1f, outline, startAlpha, endAlpha, alphaMult, 1f, 1f);
			}
		} else {
			band(x, y, startAngle, endAngle, radius - width - 1f, radius + 1f, outline, startAlpha, endAlpha, alphaMult, 1f, 1f);
		}
		drawArc(null, x, y, startAngle, endAngle, thickness, radius, width, color, startAlpha, endAlpha, alphaMult, additive);
	}

	/**
	 * A straight line of the given thickness from (x1, y1) to (x2, y2); its alpha (0 to 1) runs
	 * from startAlpha at the start through midAlpha halfway to endAlpha at the end.
	 */
	public static void renderLine(SpriteTexture texture, float x1, float y1, float x2, float y2, float thickness,
			Color color, float startAlpha, float midAlpha, float endAlpha, boolean additive) {
		setup(texture, additive);
		float dx = x2 - x1, dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) return;
		float nx = -dy / length * thickness / 2f, ny = dx / length * thickness / 2f;
		float mx = (x1 + x2) / 2f, my = (y1 + y2) / 2f;
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
		color(color, startAlpha * 255f);
		GL11.glTexCoord2f(0f, 0f);
		GL11.glVertex2f(x1 + nx, y1 + ny);
		GL11.glTexCoord2f(0f, 1f);
		GL11.glVertex2f(x1 - nx, y1 - ny);
		color(color, midAlpha * 255f);
		GL11.glTexCoord2f(0.5f, 0f);
		GL11.glVertex2f(mx + nx, my + ny);
		GL11.glTexCoord2f(0.5f, 1f);
		GL11.glVertex2f(mx - nx, my - ny);
		color(color, endAlpha * 255f);
		GL11.glTexCoord2f(1f, 0f);
		GL11.glVertex2f(x2 + nx, y2 + ny);
		GL11.glTexCoord2f(1f, 1f);
		GL11.glVertex2f(x2 - nx, y2 - ny);
		GL11.glEnd();
	}

	/**
	 * An arc from one point to another, bowed to the left of the way from the first to the second
	 * by a tenth of their distance: startWidth wide and in startColor at the first point, endWidth
	 * and endColor at the second, untextured, its colours' alpha times alphaMult.
	 */
	public static void drawArc(float x1, float y1, float x2, float y2, float startWidth, float endWidth,
			Color startColor, Color endColor, float alphaMult, boolean additive) {
		setup(null, additive);
		float length = (float) Math.hypot(x2 - x1, y2 - y1);
		if (length <= 0) return;
		float px = -(y2 - y1) / length;
		float py = (x2 - x1) / length;
		float cx = (x1 + x2) / 2f + px * length * 0.1f;
		float cy = (y1 + y2) / 2f + py * length * 0.1f;
		int segments = Math.max(8, (int) (length / 20f));
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
		for (int i = 0; i <= segments; i++) {
			float t = i / (float) segments;
			float u = 1f - t;
			float x = u * u * x1 + 2 * u * t * cx + t * t * x2;
			float y = u * u * y1 + 2 * u * t * cy + t * t * y2;
			float dx = 2 * u * (cx - x1) + 2 * t * (x2 - cx);
			float dy = 2 * u * (cy - y1) + 2 * t * (y2 - cy);
			float d = (float) Math.hypot(dx, dy);
			float w = (startWidth + (endWidth - startWidth) * t) / 2f;
			float nx = -dy / d * w;
			float ny = dx / d * w;
			Color c = new Color((int) (startColor.getRed() * u + endColor.getRed() * t),
					(int) (startColor.getGreen() * u + endColor.getGreen() * t),
					(int) (startColor.getBlue() * u + endColor.getBlue() * t));
			color(c, (startColor.getAlpha() * u + endColor.getAlpha() * t) * alphaMult);
			GL11.glVertex2f(x + nx, y + ny);
			GL11.glVertex2f(x - nx, y - ny);
		}
		GL11.glEnd();
	}

	private static void setup(SpriteTexture texture, boolean additive) {
		if (texture != null) {
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			texture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** A ring band between two radii; innerFade and outerFade scale the alpha at each edge. */
	private static void band(float x, float y, float startAngle, float endAngle, float inner, float outer,
			Color color, int startAlpha, int endAlpha, float alphaMult, float innerFade, float outerFade) {
		int segments = Math.max(2, (int) (Math.abs(endAngle - startAngle) / 360f * Math.max(36f, outer * 2f * (float) Math.PI / 10f)));
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
		for (int i = 0; i <= segments; i++) {
			float t = i / (float) segments;
			double angle = Math.toRadians(startAngle + (endAngle - startAngle) * t);
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			float alpha = (startAlpha + (endAlpha - startAlpha) * t) * alphaMult;
			color(color, alpha * outerFade);
			GL11.glTexCoord2f(t, 0f);
			GL11.glVertex2f(x + cos * outer, y + sin * outer);
			color(color, alpha * innerFade);
			GL11.glTexCoord2f(t, 1f);
			GL11.glVertex2f(x + cos * inner, y + sin * inner);
		}
		GL11.glEnd();
	}

	private static void color(Color color, float alpha) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) Math.max(0, Math.min(255, (int) alpha)));
	}
}
