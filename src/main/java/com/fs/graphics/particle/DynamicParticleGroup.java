/*
 * A set of particles moved and aged together; expired particles are dropped as it advances. The
 * group itself never expires.
 */
package com.fs.graphics.particle;

import com.fs.graphics.anim.Animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class DynamicParticleGroup implements Animation {
	private List<BaseParticle> particles = new ArrayList<BaseParticle>();

	public void add(BaseParticle particle) {
		particles.add(particle);
	}

	/** The group's own list. */
	public List<BaseParticle> getParticles() {
		return particles;
	}

	public void advance(float amount) {
		Iterator<BaseParticle> it = particles.iterator();
		while (it.hasNext()) {
			BaseParticle p = it.next();
			p.advance(amount);
			if (p.isExpired()) it.remove();
		}
	}

	public boolean isExpired() {
		return false;
	}

	/** Draws every particle additively, shifted by the offset. */
	public void render(float offsetX, float offsetY) {
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glEnable(GL11.GL_POINT_SMOOTH);
		for (BaseParticle p : particles) {
			p.render(offsetX, offsetY);
		}
		GL11.glDisable(GL11.GL_POINT_SMOOTH);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
