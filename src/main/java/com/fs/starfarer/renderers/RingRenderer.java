/*
 * A ring of a given radius and thickness around a point, in the colour of the side that owns what
 * it circles; advance keeps the colour current and pulses the ring's brightness while highlighted.
 */
package com.fs.starfarer.renderers;

import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class RingRenderer {
	private static final int SEGMENTS = 64;

	private float radius;
	private float thickness;
	private Color color = Color.white;
	private float pulse = 0f;
	private boolean additive = false;

	public RingRenderer(float radius, float thickness) {
		this.radius = radius;
		this.thickness = thickness;
	}

	/** Takes the owner's colour; while highlighted the ring pulses once a second. */
	public void advance(float amount, int owner, boolean highlighted) {
		color = Utils.getOwnerColor(owner, highlighted);
		if (highlighted) {
			pulse = (pulse + amount) % 1f;
		} else {
			pulse = 0f;
		}
	}

	public void render(float x, float y, float alphaMult) {
		float brightness = 1f - 0.5f * (float) Math.sin(pulse * Math.PI);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		float r = color.getRed() / 255f, g = color.getGreen() / 255f, b = color.getBlue() / 255f;
		float a = color.getAlpha() / 255f * alphaMult * brightness;
		float inner = Math.max(0f, radius - thickness / 2f), outer = radius + thickness / 2f;
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
		for (int i = 0; i <= SEGMENTS; i++) {
			double angle = Math.PI * 2 * i / SEGMENTS;
			float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
			GL11.glColor4f(r, g, b, a);
			GL11.glVertex2f(x + cos * outer, y + sin * outer);
			GL11.glColor4f(r, g, b, a);
			GL11.glVertex2f(x + cos * inner, y + sin * inner);
		}
		GL11.glEnd();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setThickness(float thickness) {
		this.thickness = thickness;
	}

	public void setAdditiveBlend() {
		additive = true;
	}

	public void setNormalBlend() {
		additive = false;
	}
}
