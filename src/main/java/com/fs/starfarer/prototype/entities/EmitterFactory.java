/*
 * Makes the sandbox's effect emitters, which write into the combat world's shared particle
 * group: sparks where a beam meets a shield or a hull, and a ship's explosion.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class EmitterFactory {
	public static BaseParticleEmitter createShieldHit(Vector2f location, DynamicParticleGroup particles) {
		return new BaseParticleEmitter(location, particles, 0.05f, 150f, new Color(100, 200, 255, 220), 6f, 60f, 0.4f);
	}

	public static BaseParticleEmitter createHit(Vector2f location, DynamicParticleGroup particles) {
		return new BaseParticleEmitter(location, particles, 0.05f, 150f, new Color(255, 140, 40, 220), 6f, 100f, 0.5f);
	}

	public static BaseParticleEmitter createExplosion(Ship ship, DynamicParticleGroup particles) {
		return new BaseParticleEmitter(ship.getLocation(), particles, 0.6f, 600f, new Color(255, 200, 80, 255), 14f, 150f, 1.5f);
	}
}
