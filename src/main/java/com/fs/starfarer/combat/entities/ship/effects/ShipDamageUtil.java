/*
 * The look of a hit: a flash on a shield, a glow with sparks and a puff on armour and hull.
 */
package com.fs.starfarer.combat.entities.ship.effects;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class ShipDamageUtil {

	public static void spawnHitEffects(DamageResult result, Vector2f point, Vector2f velocity) {
		if (result == null || result.getTotalDamage() <= 0) return;
		CombatEngine engine = CombatEngine.getInstance();
		float size = (float) Math.sqrt(result.getTotalDamage()) * 3f + 10f;
		if (result.isHitShield()) {
			engine.addHitParticle(point, velocity, size, 1f, 0.3f, new Color(150, 200, 255, 255));
			return;
		}
		engine.addHitParticle(point, velocity, size, 1f, 0.4f, new Color(255, 200, 120, 255));
		if (result.getTarget() != null) {
			engine.addHitGlow(point, result.getTarget(), new Color(255, 160, 80, 255), Math.min(2f, size / 30f));
		}
	}
}
