/*
 * Spawns combat visual effects: spark bursts, smoke clouds with a blowback plume, and paired flash
 * particles for weapon hits, all pushed into the combat engine's shared particle groups. Spark and
 * smoke particles each get a random angle within an arc around the facing and a random distance
 * from the origin. Each particle is placed at that offset from the origin and given the offset
 * plus the carrier's velocity as its velocity, so particles placed farther out also move faster.
 * The three private color helpers brighten channels and rescale them back into the 0 to 255 range.
 */
package com.fs.starfarer.combat.entities.ship.effects;

import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.loading.specs.ParticleCloudSpec;
import com.fs.starfarer.loading.specs.ParticleStyle;
import com.fs.starfarer.renderers.fx.DetailedSmokeParticle;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class ParticleEffects {

	public static void spawnSparks(ParticleStyle particleStyle, Vector2f loc, float facing, Vector2f vel) {
		if (particleStyle == null) return;

		DynamicParticleGroup group = CombatEngine.getInstance().getSmoothParticles();

		Color color = particleStyle.getColor();

		// The style's fade-in value is used as the minimum size and its fade-out value as the
		// random extra size; end size is the arc width in degrees and start size the maximum
		// distance.
		float minSize = particleStyle.getFadeIn();
		float sizeRange = particleStyle.getFadeOut();

		float spread = particleStyle.getEndSize();
		float burstSize = particleStyle.getStartSize();

		for (int i = 0; i < particleStyle.getCount(); i++) {
			float size = (sizeRange * (float) Math.random()) + minSize;
			SmoothParticle particle = new SmoothParticle(color, size);
			particle.setMaxAge(particleStyle.getOpacity());

			// The angle is uniform over [facing − spread/2, facing + spread/2]; for example,
			// facing 90 and spread 40 give 70 to 110 degrees.
			float offsetA = (float) (Math.random() * Math.toRadians(spread) + Math.toRadians(facing - spread / 2f));
			float offsetS = (float) (Math.random() * burstSize);

			float offX = (float) Math.cos(offsetA) * offsetS;
			float offY = (float) Math.sin(offsetA) * offsetS;
			
			particle.setPos(loc.x + offX, loc.y + offY);
			// Velocity reuses the position offset, so a spark 10 units out drifts at 10 units per
			// second relative to the carrier.
			particle.setVel(offX + vel.x, offY + vel.y);

			group.add(particle);
		}
	}

	public static void spawnSmoke(ParticleCloudSpec cloudSpec, Vector2f loc, float facing, Vector2f vel) {
		if (cloudSpec == null) return;

		DynamicParticleGroup group = CombatEngine.getInstance().getSmokeParticles();
		
		float minSize = cloudSpec.getParticleSizeMin();
		float sizeRange = cloudSpec.getParticleSizeRange();
		
		float cloudRadius = cloudSpec.getCloudRadius();
		
		float blowbackLength = cloudSpec.getBlowbackLength();
		float blowbackDuration = cloudSpec.getBlowbackDuration();
		float cloudDuration = cloudSpec.getCloudDuration();
		
		float blowbackSpread = cloudSpec.getBlowbackSpread();
		
		Color color = cloudSpec.getParticleColor();

		// Cloud particles use a full 360 degree arc, so the facing does not matter for their
		// placement.
		float spokeSpread = 360f;
		for  (int i = 0; i < cloudSpec.getCloudParticleCount(); i++) {
			float size = (sizeRange * (float) Math.random()) + minSize;
			DetailedSmokeParticle particle = new DetailedSmokeParticle(color, size, size * 1.25f);
			particle.setAngle((float) Math.random() * 360f);
			particle.setRotationSpeed((float) Math.random() * 140f - 70f);
			particle.setMaxAge(cloudDuration);
			
			float offsetA = (float) (Math.random() * Math.toRadians(spokeSpread) + Math.toRadians(facing - spokeSpread / 2f));
			float offsetS = (float) (Math.random() * cloudRadius);
			
			float offX = (float) Math.cos(offsetA) * offsetS;
			float offY = (float) Math.sin(offsetA) * offsetS;
			
			particle.setPos(loc.x + offX, loc.y + offY);
			particle.setVel(offX + vel.x, offY + vel.y);
			// Each particle gets a random ramp-up period between 0 and 0.5 seconds.
			particle.setRampUpPeriod(0.5f * (float) Math.random());
			
			group.add(particle);
		}
		
		for  (int i = 0; i < cloudSpec.getBlowbackParticleCount(); i++) {
			float size = (sizeRange * (float) Math.random()) + minSize;
			DetailedSmokeParticle particle = new DetailedSmokeParticle(color, size, size * 1.25f);
			particle.setMaxAge(blowbackDuration);
			
			float offsetA = (float) (Math.random() * Math.toRadians(blowbackSpread) + Math.toRadians(facing - blowbackSpread / 2f));
			float offsetS = (float) (Math.random() * blowbackLength);
			
			// Negating the offset places blowback particles behind the facing, on the opposite
			// side from the arc.
			float offX = - (float) Math.cos(offsetA) * offsetS;
			float offY = - (float) Math.sin(offsetA) * offsetS;
			
			particle.setPos(loc.x + offX, loc.y + offY);
			particle.setVel(offX + vel.x, offY + vel.y);
			particle.setRampUpPeriod(0.5f * (float) Math.random());
			group.add(particle);
		}
		
	}
	
	public static void addHitEffect(Vector2f point, DamageResult damage, float damageAmount, CombatEntity target, Color fringeColor, float emissiveLensFlare, float flareSize, float emissivePuffSize) {
		Vector2f dir = new Vector2f();
		// Only a Ship target lends its velocity to the flash; for any other target the flash
		// direction stays zero.
		if (target instanceof Ship) {
			dir.set(target.getVelocity());
		}
		
		CombatEngine engine = CombatEngine.getInstance();
		// A large fringe-colored flash at twice the damage is layered with a white core at half
		// the damage; addHeavyHitEffect uses three times the damage for the fringe.
		engine.addHitParticle(point, dir, damageAmount * 2f, flareSize, emissiveLensFlare, fringeColor);
		engine.addHitParticle(point, dir, damageAmount * 0.5f, emissivePuffSize, emissiveLensFlare, Color.white);
	}
	
	public static void addLightHitEffect(Vector2f point, DamageResult damage, float damageAmount, CombatEntity target, Color fringeColor, float emissiveLensFlare, float emissivePuffSize) {
		Vector2f dir = new Vector2f();
		if (target instanceof Ship) {
			dir.set(target.getVelocity());
		}
		
		CombatEngine engine = CombatEngine.getInstance();
		engine.addHitParticle(point, dir, damageAmount * 2f, emissiveLensFlare, fringeColor);
		engine.addHitParticle(point, dir, damageAmount * 0.5f, emissivePuffSize, Color.white);
	}
	
	public static void addHeavyHitEffect(Vector2f point, DamageResult damage, float damageAmount, CombatEntity target, Color fringeColor, float emissiveLensFlare, float emissivePuffSize) {
		Vector2f dir = new Vector2f();
		if (target instanceof Ship) {
			dir.set(target.getVelocity());
		}
		
		CombatEngine engine = CombatEngine.getInstance();
		engine.addHitParticle(point, dir, damageAmount * 3f, emissiveLensFlare, fringeColor);
		engine.addHitParticle(point, dir, damageAmount * 0.5f, emissivePuffSize, Color.white);
	}

	private Color lightenColor(Color color) {
		float r = color.getRed();
		float g = color.getGreen();
		float b = color.getBlue();

		// Adds 100 to red and green, and if any channel passes 255, scales all three by 255
		// divided by the largest. For example, 200, 180, 50 becomes 300, 280, 50, then scale 0.85
		// gives 255, 238, 42.
		r += 100f;
		g += 100f;
		if (r > 255f | g > 255f | b > 255f) {
			float maxVal = r;
			if (g > maxVal) maxVal = g;
			if (b > maxVal) maxVal = b;

			float scale = 255f / maxVal;
			r *= scale;
			g *= scale;
			b *= scale;				
		}

		return new Color((int) r, (int) g, (int) b, color.getAlpha());
	}

	/**
	 * Same rescaling as lightenColor, but adds 100 to red and 40 to green for a warmer tint.
	 */
	private Color tintColor(Color color) {
		float r = color.getRed();
		float g = color.getGreen();
		float b = color.getBlue();

		r += 100f;
		g += 40f;
		if (r > 255f | g > 255f | b > 255f) {
			float maxVal = r;
			if (g > maxVal) maxVal = g;
			if (b > maxVal) maxVal = b;

			float scale = 255f / maxVal;
			r *= scale;
			g *= scale;
			b *= scale;				
		}

		return new Color((int) r, (int) g, (int) b, color.getAlpha());
	}

	/**
	 * Adds 150 to blue only; for example, blue 200 becomes 350, so every channel is scaled by
	 * about 0.73.
	 */
	private Color tintBlue(Color color) {
		float r = color.getRed();
		float g = color.getGreen();
		float b = color.getBlue();

		b += 150f;
		if (r > 255f | g > 255f | b > 255f) {
			float maxVal = r;
			if (g > maxVal) maxVal = g;
			if (b > maxVal) maxVal = b;

			float scale = 255f / maxVal;
			r *= scale;
			g *= scale;
			b *= scale;				
		}

		return new Color((int) r, (int) g, (int) b, color.getAlpha());
	}
}
