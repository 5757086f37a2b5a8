/*
 * The look of a hit, through ParticleEffects: a light flash on a shield; on armour and hull a
 * flash (a heavy one for high explosive), sparks flying off the hull and a glow.
 */
package com.fs.starfarer.combat.entities.ship.effects;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.loading.specs.ParticleStyle;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class ShipDamageUtil {
	private static final Color SHIELD_HIT = new Color(150, 200, 255, 255);
	private static final Color HULL_HIT = new Color(255, 200, 120, 255);

	public static void spawnHitEffects(DamageResult result, Vector2f point, Vector2f velocity) {
		if (result == null || result.getTotalDamage() <= 0) return;
		float size = (float) Math.sqrt(result.getTotalDamage()) * 3f + 10f;
		if (result.isHitShield()) {
			ParticleEffects.addLightHitEffect(point, result, size / 2f, result.getTarget(), SHIELD_HIT, 1f, 1f);
			return;
		}
		if (result.getType() == DamageType.HIGH_EXPLOSIVE) {
			ParticleEffects.addHeavyHitEffect(point, result, size / 2f, result.getTarget(), HULL_HIT, 1f, 1f);
		} else {
			ParticleEffects.addHitEffect(point, result, size / 2f, result.getTarget(), HULL_HIT, 0.4f, 1f, 1f);
		}
		spawnSparks(result, point, velocity, size, 8);
		if (result.getTarget() != null) {
			CombatEngine.getInstance().addHitGlow(point, result.getTarget(), new Color(255, 160, 80, 255), Math.min(2f, size / 30f));
		}
	}

	/** A beam's hit, a few times a second while it touches: a light flash in its colour and sparks. */
	public static void spawnBeamHitEffects(DamageResult result, Vector2f point, Color color) {
		Vector2f velocity = new Vector2f();
		if (result != null && result.getTarget() != null) velocity.set(result.getTarget().getVelocity());
		ParticleEffects.addLightHitEffect(point, result, 15f, result == null ? null : result.getTarget(), color, 1f, 1f);
		if (result != null && !result.isHitShield()) spawnSparks(result, point, velocity, 30f, 4);
	}

	/** Sparks flying off the hull, away from the target's centre. */
	private static void spawnSparks(DamageResult result, Vector2f point, Vector2f velocity, float size, int count) {
		float facing = result.getTarget() == null ? 0f : Utils.getAngle(result.getTarget().getLocation(), point);
		// distance out, arc in degrees, min size, size range, duration, count, colour
		ParticleStyle sparks = new ParticleStyle(size, 120f, 3f, 3f, 0.4f, count, HULL_HIT);
		ParticleEffects.spawnSparks(sparks, point, facing, velocity);
	}
}
