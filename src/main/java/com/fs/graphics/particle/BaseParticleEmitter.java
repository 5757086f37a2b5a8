/*
 * Emits smooth particles into a group for a while: a number per second from a point, each flying
 * off in a random direction at up to the given speed and living for the given seconds.
 */
package com.fs.graphics.particle;

import com.fs.graphics.anim.Animation;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class BaseParticleEmitter implements Animation {
	private final Vector2f location;
	private final DynamicParticleGroup group;
	private final float duration, perSecond;
	private final Color color;
	private final float size, speed, particleAge;
	private float elapsed, owed;

	public BaseParticleEmitter(Vector2f location, DynamicParticleGroup group, float duration, float perSecond,
			Color color, float size, float speed, float particleAge) {
		this.location = new Vector2f(location);
		this.group = group;
		this.duration = duration;
		this.perSecond = perSecond;
		this.color = color;
		this.size = size;
		this.speed = speed;
		this.particleAge = particleAge;
	}

	public void advance(float amount) {
		elapsed += amount;
		owed += perSecond * amount;
		for (; owed >= 1f; owed -= 1f) {
			SmoothParticle p = new SmoothParticle(color, size * (0.5f + (float) Math.random()));
			double angle = Math.random() * Math.PI * 2;
			float v = speed * (float) Math.random();
			p.setPos(location.x, location.y);
			p.setVel((float) Math.cos(angle) * v, (float) Math.sin(angle) * v);
			p.setMaxAge(particleAge);
			group.add(p);
		}
	}

	public boolean isExpired() {
		return elapsed >= duration;
	}
}
