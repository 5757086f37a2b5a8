/*
 * Bits of wreckage thrown out when something breaks apart (a splitting missile's casing): each
 * piece flies off from the point at a random angle within the arc and a random speed, carried
 * along with the body's velocity, and fades out; the size class sets how big the pieces are.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class DebrisParticleSystem {

	public static enum DebrisSize {
		SMALL(3f),
		MEDIUM(6f),
		LARGE(10f);

		private final float size;

		private DebrisSize(float size) {
			this.size = size;
		}
	}

	private static final Color DEBRIS_COLOR = new Color(150, 140, 130);

	/**
	 * Throws count pieces from loc, spread over arc degrees around facing, at speeds between
	 * minSpeed and maxSpeed on top of vel; faster-spinning pieces (up to maxSpin) burn out sooner.
	 */
	public void spawnDebris(Vector2f loc, Vector2f vel, DebrisSize size, int count, float facing, float arc, float minSpeed, float maxSpeed, float maxSpin) {
		CombatEngine engine = CombatEngine.getInstance();
		for (int i = 0; i < count; i++) {
			float angle = facing + ((float) Math.random() - 0.5f) * arc;
			Vector2f v = Utils.unitVectorAtAngle(angle);
			v.scale(minSpeed + (float) Math.random() * (maxSpeed - minSpeed));
			if (vel != null) Vector2f.add(v, vel, v);
			float spin = (float) Math.random() * maxSpin;
			float duration = 1f + (1f - spin / Math.max(1f, maxSpin));
			engine.addHitParticle(new Vector2f(loc), v, size.size, 0.6f, duration, DEBRIS_COLOR);
		}
	}
}
