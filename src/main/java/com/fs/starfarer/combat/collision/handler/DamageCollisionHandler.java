/*
 * Resolves a hit between a damage-dealing object and a target. It first drops hits the damager
 * must not deal, then pushes the target, applies damage, spawns hit effects and finally reports
 * the result back to the damager, in that order. The first argument must be a Damager or the call
 * does nothing. Once past the filters, the second argument must be a DamageableEntity. The scale
 * argument multiplies both the pushed mass and the damage passed to the target.
 */
package com.fs.starfarer.combat.collision.handler;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.collision.CollisionHandler;
import com.fs.starfarer.combat.collision.ImpactPhysics;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.collision.Movable;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Damager;
import com.fs.starfarer.combat.entities.MovingRay;
import com.fs.starfarer.combat.entities.DamageableEntity;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.effects.ShipDamageUtil;

import org.lwjgl.util.vector.Vector2f;

public class DamageCollisionHandler implements CollisionHandler {
    private CombatEngine engine = null;

    public void handleCollision(java.lang.Object first,
            java.lang.Object second,
            Vector2f point,
            boolean unusedFlag,
            boolean damageFlag,
            float scale) {
        if (!(first instanceof Damager)) {
            return;
        }

        Damager damager = (Damager) first;

        if (damager.getSource() == second) {
            return;
        }

        if (second instanceof CombatEntity) {
            CombatEntity combatEntity = (CombatEntity) second;
            if (damager.getSource() != null
                    && damager.getSource() == combatEntity.getSource()) {
                return;
            }
        }

        if (damager instanceof MovingRay) {
            MovingRay ray = (MovingRay) damager;
            // A ray deals damage at most once, so later overlaps after its first hit are ignored.
            if (ray.didDamage()) {
                return;
            }
        }

        // Reaching here with a target that cannot take damage is treated as a caller error rather
        // than silently skipped.
        if (!(second instanceof DamageableEntity)) {
            throw new RuntimeException(
                    String.format("Invalid params to RTECollisionHandler - [%s] and [%s]",
                            new Object[] { first.getClass(), second.getClass() }));
        }
        DamageInfo dealtDamage = damager.getDamageInfo();

        float damMulti = dealtDamage.getMultiplier();

        // Rays only push ballistic projectiles; other damagers with mass push any movable target
        if ((damager instanceof MovingRay) && (second instanceof Movable)
                && (!(second instanceof BallisticProjectile))) {
            ;
        } else if ((second instanceof Movable) && (damager.getImpactMass() > 0.0F)) {
            Movable target = (Movable) second;
            ImpactPhysics.applyImpulse(damager.getImpactMass() * scale, target,
                    point);
        }

        DamageResult result = ((DamageableEntity) second).applyDamage(
                point, dealtDamage, damageFlag, scale, damager.getSource());

        // Per-second damage skips hit effects. A target that is not Movable gives the effects a
        // zero velocity.
        if (!dealtDamage.isDps()) {
            Vector2f enemyVelocity = new Vector2f();
            if ((second instanceof Movable)) {
                enemyVelocity = ((Movable) second).getVelocity();
            }
            ShipDamageUtil.spawnHitEffects(result, point, enemyVelocity);
        }

        // The damager is told the outcome only after damage has been applied.
        damager.notifyDealtDamage(point, result,
                (Movable) second);
    }

    public void advance(float amount) {
    }
}
