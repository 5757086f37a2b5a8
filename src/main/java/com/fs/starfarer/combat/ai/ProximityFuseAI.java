/*
 * Gives a projectile a proximity fuse: each frame advance looks for the nearest ship, fighter or
 * missile within range of the projectile's location, using the source ship's original owner, and
 * detonates when one is close enough or when the projectile fades without having hit.
 * updateDamage, run once by the constructor, builds the explosion's damage from the behavior
 * spec's JSON params and the projectile's own damage. explode removes the projectile and spawns
 * that explosion at its position.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.specs.BehaviorSpec;
import com.fs.starfarer.loading.specs.DamageParams;
import com.fs.starfarer.loading.specs.EntityFactory;
import com.fs.starfarer.prototype.Utils;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.lwjgl.util.vector.Vector2f;

public class ProximityFuseAI implements AI, MissileAIPlugin {
	private CombatEngine engine;
	
	private FuseableProjectile projectile;
	private BehaviorSpec spec;
	private float range;
	private DamageParams explosionSpec;
	private static Logger log = Logger.getLogger(ProximityFuseAI.class);

	private boolean slowToMaxSpeed = false;
	public ProximityFuseAI(FuseableProjectile projectile, BehaviorSpec spec) {
		this.spec = spec;
		this.projectile = projectile;
		
		engine = CombatEngine.getInstance();
		updateDamage();
	}
	
	/**
	 * Reads slowToMaxSpeed, range and explosionSpec from the spec params. The explosion takes the
	 * projectile's damage type and amount, and half that as fragment damage: 500 damage gives 250
	 * fragment damage. If the JSON is bad, the error is logged and any field not yet assigned
	 * keeps its old value; explosionSpec may stay null.
	 */
	public void updateDamage() {
		try {
			this.slowToMaxSpeed = spec.getParams().optBoolean("slowToMaxSpeed", false);
			this.range = (float) spec.getParams().getDouble("range");
			this.explosionSpec = DamageParams.fromJson(spec.getParams().getJSONObject("explosionSpec"));
			explosionSpec.setType(projectile.getDamage(null, null).getType());
			explosionSpec.setDamage(projectile.getDamage(null, null).getDamage());
			explosionSpec.setFragmentDamage(projectile.getDamage(null, null).getDamage() / 2f);
			explosionSpec.setSource(spec.getSource());
		} catch (JSONException e) {
			log.error(e, e);
		}
	}
	
	
	public void advance(float amount) {
		if (projectile.isFading() && !projectile.didDamage()) {
			explode();
			return;
		}
		
		// Missiles flagged slowToMaxSpeed get the auto-slowdown command again every frame until
		// they start fizzling.
		if (projectile instanceof Missile && slowToMaxSpeed) {
			Missile projectile = (Missile) this.projectile;
			if (!projectile.isFizzling()) {
				projectile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TRIGGER_AUTO_SLOWDOWN, null));
			}
		}
		
		Ship source = this.projectile.getSource();
		CombatEntity target = CollisionMath.findNearestTarget(this.projectile.getLocation(), 
														 source.getOriginalOwner(), 
														 range, 
														 new CollisionClass[] {CollisionClass.SHIP,
																 			   CollisionClass.FIGHTER,
																 			   CollisionClass.MISSILE_NO_FF,
																 			   CollisionClass.MISSILE_FF});
		if (target == null) return;
		
		// Half the target's collision radius widens the trigger distance: with range 100 and
		// radius 40, the fuse fires under 120.
		if (Utils.getDistance(target.getLocation(), this.projectile.getLocation()) < 
				range + target.getCollisionRadius() * 0.5f) {
			explode();
		}
		
	}
	
	private void explode() {
		engine.removeObject(projectile);
		// Even with no explosion spec the projectile is still removed, so it disappears without
		// damage.
		if (this.explosionSpec == null) return;
		EntityFactory.spawn(projectile.getSource(), (BeamWeaponSystem) null, (Object) explosionSpec, projectile.getLocation(), 0, new Vector2f());
	}


	/**
	 * Projectiles that can carry this fuse; getDamage is only called here with null point and
	 * target.
	 */
	public interface FuseableProjectile {
		DamageInfo getDamage(Vector2f point, CombatEntity target);
		boolean isFading();
		boolean didDamage();
		Ship getSource();
		Vector2f getLocation();
	}


	public void render() {
	}
}
