/*
 * A particle: position, velocity, colour, size and an age that ends it at its maximum age.
 */
package com.fs.graphics.particle;

import java.awt.Color;

/**
 * Each advance moves the particle by its velocity times the step and adds the step to its age;
 * subclasses supply the drawing through render.
 */
public abstract class BaseParticle {
	protected float x, y, vx, vy;
	protected float age, maxAge = 1f;
	protected Color color;
	protected float size;

	public BaseParticle(Color color, float size) {
		this.color = color;
		this.size = size;
	}

	public void advance(float amount) {
		x += vx * amount;
		y += vy * amount;
		age += amount;
	}

	/**
	 * A particle expires on the step where its age reaches maxAge, which defaults to 1. With steps
	 * of 0.25, the fourth advance ends it.
	 */
	public boolean isExpired() {
		return age >= maxAge;
	}

	public abstract void render(float offsetX, float offsetY);

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPos(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setVel(float vx, float vy) {
		this.vx = vx;
		this.vy = vy;
	}

	public void setMaxAge(float maxAge) {
		this.maxAge = maxAge;
	}
}
