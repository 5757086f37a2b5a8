/*
 * A round particle whose brightness ramps up over its ramp-up period and then falls to zero at
 * its maximum age. Drawn as a textured quad of its size when it has a texture, else as a smooth
 * point.
 */
package com.fs.graphics.particle;

import com.fs.graphics.SpriteTexture;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class SmoothParticle extends BaseParticle {
	private SpriteTexture texture;
	private float rampUpPeriod = 0.1f;

	public SmoothParticle(Color color, float size) {
		super(color, size);
	}

	public void setTexture(SpriteTexture texture) {
		this.texture = texture;
	}

	public void setRampUpPeriod(float rampUpPeriod) {
		this.rampUpPeriod = rampUpPeriod;
	}

	float getBrightness() {
		if (age < rampUpPeriod) return age / rampUpPeriod;
		if (maxAge <= rampUpPeriod) return 1f;
		return Math.max(0f, 1f - (age - rampUpPeriod) / (maxAge - rampUpPeriod));
	}

	@Override
	public void render(float offsetX, float offsetY) {
		float px = x + offsetX, py = y + offsetY;
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (color.getAlpha() * getBrightness()));
		if (texture == null) {
			GL11.glPointSize(size);
			GL11.glBegin(GL11.GL_POINTS);
			GL11.glVertex2f(px, py);
			GL11.glEnd();
			return;
		}
		float h = size / 2f;
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(px - h, py - h);
		GL11.glTexCoord2f(texture.getTexWidth(), 0);
		GL11.glVertex2f(px + h, py - h);
		GL11.glTexCoord2f(texture.getTexWidth(), texture.getTexHeight());
		GL11.glVertex2f(px + h, py + h);
		GL11.glTexCoord2f(0, texture.getTexHeight());
		GL11.glVertex2f(px - h, py + h);
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
