/*
 * Turns a reported contact between two collidable objects into damage. It orders the pair so that
 * one object acts as the shot and the other as the target, and drops contacts between objects from
 * the same source ship. Unarmed missiles are handed back to the collision checker's own handler.
 * Otherwise it applies impact physics, damage and hit effects. Either side may ask for the shot to
 * be rewound by one frame, and missiles or plasma shots destroyed by the hit are removed from the
 * engine.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.collision.CollisionHandler;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.CombatEntity.CollisionResponse;
import com.fs.starfarer.combat.entities.DamageableEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.PlasmaShot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.effects.ShipDamageUtil;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.settings.StarfarerSettings;

import org.lwjgl.util.vector.Vector2f;

public class CollisionResolver2 implements CollisionHandler {

	public static final float DEFAULT_RADIUS = 15f;
	
	/**
	 * Fetched lazily the first time a contact gets past the early filters, then reused for
	 * removals.
	 */
	private CombatEngine engine = null;
	/**
	 * Does nothing, since the resolver keeps no per-frame state.
	 */
	public void advance(float amount) {
	}
	
	public void handleCollision(Object firstObject, Object secondObject, Vector2f collPoint, boolean checkedA, boolean checkedB, float timeSinceLastFrame) {
		if (!(firstObject instanceof Collidable) || !(secondObject instanceof Collidable)) return;
		Collidable first = (Collidable) firstObject;
		Collidable second = (Collidable) secondObject;
		// A missile in first is swapped into second unless second is a larger missile, so a
		// missile hitting a ship ends up second. The checked flags are swapped too, so each flag
		// stays with its object.
		if ((first instanceof Missile)) {
			if ((((second instanceof Missile)) && (first.getCollisionRadius() < second.getCollisionRadius()))) {
			} else {
				Collidable swapped = second;
				second = first;
				first = swapped;
				boolean swappedChecked = checkedA;
				checkedA = checkedB;
				checkedB = swappedChecked;
			}
		}
		if (((first instanceof CombatEntity)) && ((second instanceof CombatEntity))) {
			CombatEntity firstEntity = (CombatEntity) first;
			CombatEntity secondEntity = (CombatEntity) second;
			// Objects fired by the same ship never collide with each other.
			if ((firstEntity.getSource() != null) && (firstEntity.getSource() == secondEntity.getSource())) return;
		}
		CombatEntity shot = null;
		Collidable other;
		boolean shotFirst;

		// If first is not a projectile or star class and second is a CombatEntity, second becomes
		// the shot. Otherwise first is cast, so it must be a CombatEntity. In both branches,
		// shotFirst takes the checked flag of the object that becomes other.
		if ((first.getCollisionClass() != CollisionClass.PROJECTILE_NO_FF) && (first.getCollisionClass() != CollisionClass.PROJECTILE_FF) && (first.getCollisionClass() != CollisionClass.PROJECTILE_FIGHTER) && (first.getCollisionClass() != CollisionClass.STAR) && ((second instanceof CombatEntity))) {
			shot = (CombatEntity) second;
			other = first;
			shotFirst = checkedA;
		} else {
			shot = (CombatEntity) first;
			other = second;
			shotFirst = checkedB;
		}
		// With two missiles, the one with fewer max hitpoints is the shot; on a tie, or when m1 is
		// a flare, the rule is decided by the m1 test, so equal hitpoints make m1 the shot.
		if (((first instanceof Missile)) && ((second instanceof Missile))) {
			Missile m1 = (Missile) first;
			Missile m2 = (Missile) second;
			if ((m1.getMaxHitpoints() > m2.getMaxHitpoints()) || (m1.isFlare())) {
				shot = m2; other = m1; shotFirst = checkedA;
			} else {
				shot = m1; other = m2; shotFirst = checkedB;
			}
		}
		// no self projectile hits, unless on hulk
		if (shot.getSource() == other && shot.getSource() != null) {
			// A shot may hit its own source only as a fizzling missile that can hit its source,
			// with class HITS_SHIPS_AND_ASTEROIDS, or when the source is a hulk.
			boolean ok = false;
			if ((((shot instanceof Missile)) && (((Missile) shot).isFizzling()) && (((Missile) shot).canHitSource()))) {
				ok = true;
			} else if (shot.getCollisionClass() == CollisionClass.HITS_SHIPS_AND_ASTEROIDS) {
				ok = true;
			}  else if ((shot.getSource() != null) && (shot.getSource().isHulk())) {
				ok = true;
			}
			if (!ok) {
				return;
			}
		}
		if ((this.engine == null)) {
			this.engine = CombatEngine.getInstance();
		}
		// unarmed missiles are passed on to the collision checker's own handler
		if ((((first instanceof Missile)) || ((second instanceof Missile))) && (((first instanceof Ship)) || ((second instanceof Ship)) || ((first instanceof Asteroid)) || ((second instanceof Asteroid)) || (((first instanceof Missile)) && ((second instanceof Missile))))) {
			Missile msl = null;
			if ((first instanceof Missile)) {
				msl = (Missile) first;
			}
			if ((second instanceof Missile)) {
				msl = (Missile) second;
			}
			boolean bothMissiles = false;
			if (((first instanceof Missile)) && ((second instanceof Missile))) {
				Missile msl1 = (Missile) first;
				Missile msl2 = (Missile) second;
				bothMissiles = (!msl1.isArmed()) && (!msl2.isArmed());
			}
			if (((msl != null) && (!msl.isArmed())) || (bothMissiles)) {
				// Passes the pair in its swapped order, along with the swapped checked flags.
				CombatEngine.getInstance().getCollisionChecker().getCollisionHandler().handleCollision(first, second, collPoint, checkedA, checkedB, timeSinceLastFrame);
				return;
			}
		}
		if ((other instanceof DamageableEntity)) {
			// Stays 1, so the damage multiplier is left unchanged.
			float multiplier = 1.0F;
			if (shot instanceof Collidable) {
				Collidable shotBody = (Collidable) shot;
				// Ballistic projectiles always get contact physics, while other shots get an
				// impulse only when the setting is enabled.
				if ((shot instanceof BallisticProjectile)) {
					ImpactPhysics.projectileContact((BallisticProjectile) shotBody, other, collPoint);
				} else if (StarfarerSettings.isImpulseEnabled()) {
					ImpactPhysics.applyImpulse(shotBody.getLocation(), shotBody.getMass(), other, collPoint);
				}
			}
			DamageInfo damage = shot.getDamage(collPoint, other);
			damage.setMultiplier(damage.getMultiplier() * multiplier);
			DamageResult result = ((DamageableEntity) other).applyDamage(collPoint, damage, shotFirst, timeSinceLastFrame, shot.getSource());
			if (!damage.isDps()) {
				ShipDamageUtil.spawnHitEffects(result, collPoint, other.getVelocity());
			}
			// A rewind moves the shot back by velocity times frame time: velocity (300, 0) over
			// 0.02 s moves it 6 units back in x. If both sides ask, it moves back twice.
			if (shot.notifyDealtDamage(collPoint, result, other) ==
					CollisionResponse.REWIND_TO_LAST_FRAME) {
				Collidable shotBody = (Collidable) shot;
				shotBody.getLocation().x -= timeSinceLastFrame * shotBody.getVelocity().x;
				shotBody.getLocation().y -= timeSinceLastFrame * shotBody.getVelocity().y;
			}
			// Missile targets are never asked for a response.
			if ((other instanceof CombatEntity)
					&& !(other instanceof Missile)
					&& (((CombatEntity) other).notifyDealtDamage(collPoint,
									result, (Collidable) shot) ==
							CollisionResponse.REWIND_TO_LAST_FRAME)) {
				Collidable shotBody = (Collidable) shot;
				shotBody.getLocation().x -= timeSinceLastFrame * shotBody.getVelocity().x;
				shotBody.getLocation().y -= timeSinceLastFrame * shotBody.getVelocity().y;
			}
			// Only missiles and plasma shots are removed here; other destroyed shots stay in the
			// engine at this point.
			if ((shot.isDestroyedByCollision(other)) && (((shot instanceof Missile)) || ((shot instanceof PlasmaShot)))) {
				engine.removeObject(shot);
			}
		}
	}
}
