/*
 * Deals damage when it touches a target (a beam's ray, an explosion): its damage, source ship and
 * impact mass, and what it does once it has dealt damage.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.collision.Movable;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.spatial.DamageInfo;

import org.lwjgl.util.vector.Vector2f;

public interface Damager {
	DamageInfo getDamageInfo();
	Ship getSource();
	float getImpactMass();
	void notifyDealtDamage(Vector2f point, DamageResult result, Movable target);
}
