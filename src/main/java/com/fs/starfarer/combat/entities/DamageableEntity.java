/*
 * Anything that takes damage at a point: ships, missiles, asteroids, objectives.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.spatial.DamageInfo;

import org.lwjgl.util.vector.Vector2f;

public interface DamageableEntity {
	DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean predictOnly, float damageMult, Object source);
}
