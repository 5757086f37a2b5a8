/*
 * A smoke puff: grows from its start size to its end size over its life, turning as it drifts,
 * drawn as a soft textured quad in its colour.
 */
package com.fs.starfarer.renderers.fx;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.particle.SmoothParticle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A smoke particle that spins and slows as it ages, grows between two sizes, and fades in and then
 * out. It draws a textured quad from one shared smoke texture. Timing, position, velocity and
 * colour come from the inherited particle state, which super.advance moves forward.
 */
public class DetailedSmokeParticle extends SmoothParticle {
	/**
	 * Loaded on the first render of any smoke particle and shared by every instance after that.
	 */
	private static SpriteTexture smokeTexture;

	private float startSize, endSize;
	private float angle, rotationSpeed;
	private float rampUp = 0.1f;

	public DetailedSmokeParticle(Color color, float startSize, float endSize) {
		super(color, startSize);
		this.startSize = startSize;
		this.endSize = endSize;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	@Override
	public void setRampUpPeriod(float rampUpPeriod) {
		super.setRampUpPeriod(rampUpPeriod);
		// A copy is kept because render reads the ramp-up period directly.
		this.rampUp = rampUpPeriod;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		// The angle is in degrees, since render passes it to glRotatef.
		angle += rotationSpeed * amount;
		// Velocity shrinks by the elapsed fraction each step. A step of 1 or more stops the
		// particle.
		vx *= Math.max(0f, 1f - amount);
		vy *= Math.max(0f, 1f - amount);
	}

	@Override
	public void render(float offsetX, float offsetY) {
		if (smokeTexture == null) smokeTexture = TextureLoader.load("graphics/fx/smoke.png");
		// A non-positive maxAge counts as fully aged, which also avoids dividing by zero.
		float f = maxAge <= 0 ? 1f : Math.min(1f, age / maxAge);
		// Half the side length. Example: start 20, end 60 at half life gives (20 + 20) / 2 = 20.
		float s = (startSize + (endSize - startSize) * f) / 2f;
		// Opacity ramps up from 0 during the ramp-up period. After that it is 1 minus the life
		// fraction.
		float b = age < rampUp ? age / rampUp : Math.max(0f, 1f - f);
		GL11.glPushMatrix();
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		GL11.glRotatef(angle, 0, 0, 1);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		smokeTexture.bind();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * b));
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(-s, -s);
		GL11.glTexCoord2f(smokeTexture.getTexWidth(), 0);
		GL11.glVertex2f(s, -s);
		GL11.glTexCoord2f(smokeTexture.getTexWidth(), smokeTexture.getTexHeight());
		GL11.glVertex2f(s, s);
		GL11.glTexCoord2f(0, smokeTexture.getTexHeight());
		GL11.glVertex2f(-s, s);
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPopMatrix();
	}
}
