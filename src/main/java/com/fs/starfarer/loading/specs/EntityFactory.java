/*
 * Makes what a weapon, a splitting missile or a proximity fuse puts into the battle from the spec
 * it names: a missile (steered by MissileAI, or split by MirvAI, or fused by ProximityFuseAI, as
 * its behaviour says), a projectile (a plasma bolt from an energy weapon; a proximity-fused one
 * gets its fuse), or an explosion, whose blast damages everything of the other side within its
 * radius at once. What it makes goes into the engine's battle; spawn is the same for a spec that
 * may be an explosion.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.ProximityFuseAI;
import com.fs.starfarer.combat.ai.missile.MirvAI;
import com.fs.starfarer.combat.ai.missile.MissileAI;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.PlasmaShot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.ArrayList;

import org.lwjgl.util.vector.Vector2f;

public class EntityFactory {

	public static Object create(Ship source, BeamWeaponSystem weapon, Object spec, Vector2f loc, float facing, Vector2f vel) {
		return create(source, weapon, spec, loc, facing, vel, null);
	}

	/** The target point is where a fired missile was aimed; it looks for its target near there. */
	public static Object create(Ship source, BeamWeaponSystem weapon, Object spec, Vector2f loc, float facing, Vector2f vel, Vector2f targetPoint) {
		if (spec instanceof MissileSpec) {
			MissileSpec ms = (MissileSpec) spec;
			Missile missile = new Missile(ms, weapon, source, loc, facing, targetPoint);
			if (vel != null) missile.getVelocity().set(vel);
			BehaviorSpec behavior = ms.getBehaviorSpec();
			if (behavior != null && behavior.getBehavior() == BehaviorSpec.BehaviorType.MIRV) {
				missile.setAI(new MirvAI(missile, behavior, targetPoint));
			} else if (behavior != null && behavior.getBehavior() == BehaviorSpec.BehaviorType.PROXIMITY_FUSE) {
				missile.setAI(new ProximityFuseAI(missile, behavior));
			} else {
				missile.setAI(new MissileAI(missile, targetPoint, true));
			}
			CombatEngine.getInstance().addObject(missile);
			return missile;
		}
		if (spec instanceof ProjectileSpec) {
			ProjectileSpec ps = (ProjectileSpec) spec;
			BallisticProjectile shot;
			if (weapon != null && weapon.getType() == WeaponAPI.WeaponType.ENERGY) {
				shot = new PlasmaShot(ps, weapon, source, loc, facing);
			} else {
				shot = new BallisticProjectile(ps, weapon, source, loc, facing);
			}
			if (vel != null) shot.getVelocity().set(vel);
			BehaviorSpec behavior = ps.getBehaviorSpec();
			if (behavior != null && behavior.getBehavior() == BehaviorSpec.BehaviorType.PROXIMITY_FUSE) {
				shot.setAI(new ProximityFuseAI(shot, behavior));
			}
			CombatEngine.getInstance().addObject(shot);
			return shot;
		}
		if (spec instanceof DamageParams) {
			explode(source, (DamageParams) spec, loc, vel);
		}
		return null;
	}

	public static Object spawn(Ship source, BeamWeaponSystem weapon, Object spec, Vector2f loc, float facing, Vector2f vel) {
		return create(source, weapon, spec, loc, facing, vel);
	}

	/**
	 * The blast: full damage within the core radius, fragment damage out to the radius, to every
	 * ship and missile of the other side whose hull reaches into it.
	 */
	private static void explode(Ship source, DamageParams blast, Vector2f loc, Vector2f vel) {
		CombatEngine engine = CombatEngine.getInstance();
		int owner = source == null ? 100 : source.getOwner();
		for (Object o : new ArrayList<Object>(engine.getObjects().getList(Object.class))) {
			if (!(o instanceof Ship) && !(o instanceof Missile)) continue;
			BaseEntity entity = (BaseEntity) o;
			if (entity.getOwner() == owner) continue;
			if (entity instanceof Ship && ((Ship) entity).isHulk()) continue;
			float dist = Utils.getDistance(loc, entity.getLocation()) - entity.getCollisionRadius();
			if (dist > blast.getRadius()) continue;
			float amount = dist <= blast.getCoreRadius() ? blast.getDamage() : blast.getFragmentDamage();
			if (amount <= 0) continue;
			// the blast strikes the hull at the point nearest the explosion
			Vector2f toCenter = Vector2f.sub(entity.getLocation(), loc, null);
			Vector2f point = new Vector2f(loc);
			if (toCenter.lengthSquared() > 0) {
				Utils.normalize(toCenter);
				float reach = Math.max(0f, Utils.getDistance(loc, entity.getLocation()) - entity.getCollisionRadius());
				point.x += toCenter.x * reach;
				point.y += toCenter.y * reach;
			}
			entity.applyDamage(point, new DamageInfo(amount, false, blast.getType()), false, 1f, source);
		}
		engine.addHitParticle(loc, vel == null ? new Vector2f() : new Vector2f(vel), blast.getRadius() * 2f, 1f, 0.4f, new Color(255, 170, 80));
	}
}
