/*
 * A shot that flies straight at its weapon's projectile speed until it has covered the weapon's
 * range (then fades), and hits the first ship, missile or asteroid in its path for the weapon's
 * damage.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.ai.ProximityFuseAI;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * Moves a fired shot in a straight line each frame and retires it. The constructor fixes speed,
 * range, damage, size, mass and collision class from the projectile spec, and falls back to the
 * firing weapon where the spec gives none. advance moves the shot and adds up the distance flown.
 * Once the range is spent it stops the shot colliding and counts down its fade. When the shot hits
 * something, notifyDealtDamage pins it to the hit point and marks it expired. render draws a
 * streak that fades toward its tail.
 */
public class BallisticProjectile extends BaseEntity implements CombatEntity, ProximityFuseAI.FuseableProjectile {

	protected ProjectileSpec spec;
	protected BeamWeaponSystem weapon;
	protected Ship source;
	protected float maxDistance;
	/**
	 * Distance flown so far, summed each frame from lastLoc to the new location and compared with
	 * maxDistance.
	 */
	protected float travelled = 0f;
	/**
	 * Seconds of fade left once the range is spent; it starts at the spec's fade time.
	 */
	protected float fadeLeft;
	protected boolean fading = false;
	protected boolean expired = false;
	protected Vector2f lastLoc = new Vector2f();
	protected boolean didDamage = false;
	protected boolean fromMissile = false;
	/** The damage each hit deals; a splitting missile sets its warheads' own. */
	protected DamageInfo damage;

	public BallisticProjectile(ProjectileSpec spec, BeamWeaponSystem weapon, Ship source, Vector2f from, float angle) {
		this.spec = spec;
		this.weapon = weapon;
		this.source = source;
		setOwner(source.getOwner());
		getLocation().set(from);
		lastLoc.set(from);
		setFacing(angle);
		Vector2f v = Utils.unitVectorAtAngle(angle);
		// The spec's speed is used when it is positive; otherwise the weapon's projectile speed is
		// used.
		v.scale(spec.getSpeed() > 0 ? spec.getSpeed() : weapon.getProjectileSpeed());
		// The shooter's velocity is added, so a shot fired from a ship moving at 100 toward its
		// aim travels 100 faster than the weapon speed, and that extra distance also counts toward
		// range.
		getVelocity().set(v.x + source.getVelocity().x, v.y + source.getVelocity().y);
		maxDistance = spec.getRange() > 0 ? spec.getRange() : weapon.getRange();
		if (spec.getDamageInfo() != null) {
			// The spec's damage is copied, so changes to this shot's damage stay with this shot.
			damage = spec.getDamageInfo().copy();
		} else {
			damage = new DamageInfo(weapon.getSpec().getDamage(), false, weapon.getSpec().getDamageType());
			damage.setEmpDamage(weapon.getSpec().getEmpDamage());
		}
		fadeLeft = spec.getFadeTime();
		setCollisionRadius(Math.max(2f, spec.getLength() / 2f));
		setMass(Math.max(1f, weapon.getSpec().getImpactMass()));
		// A fighter's shot uses the spec's fighter collision class when one is set; PROJECTILE_FF
		// is the fallback when no class is found.
		CollisionClass cc = source.isFighter() && spec.getCollisionClassByFighter() != null ?
				spec.getCollisionClassByFighter() : spec.getCollisionClass();
		setCollisionClass(cc == null ? CollisionClass.PROJECTILE_FF : cc);
	}

	public void init() {
	}

	public void advance(float amount) {
		// An attached AI runs before the move, and only while the shot is not expired.
		if (getAI() != null && !expired) getAI().advance(amount);
		lastLoc.set(getLocation());
		getLocation().x += getVelocity().x * amount;
		getLocation().y += getVelocity().y * amount;
		travelled += Utils.getDistance(lastLoc, getLocation()) ;
		if (fading) {
			fadeLeft -= amount;
			if (fadeLeft <= 0) expired = true;
		} else if (travelled >= maxDistance) {
			fading = true;
			setCollisionClass(CollisionClass.NONE);
			// A fade time of zero expires the shot in the same frame its range runs out.
			if (fadeLeft <= 0) expired = true;
		}
	}

	/** Where the shot was last frame; the collision check sweeps from there. */
	public Vector2f getLastLocation() {
		return lastLoc;
	}

	public boolean isFading() {
		return fading;
	}

	public boolean isExpired() {
		return expired;
	}

	public void expire() {
		expired = true;
	}

	public EnumSet<CombatLayer> getActiveLayers() {
		return EnumSet.of(CombatLayer.ABOVE_SHIPS_AND_MISSILES_LAYER);
	}

	public void render(CombatLayer layer, CombatViewport viewport) {
		float alpha = viewport.getAlphaMult();
		// While fading, brightness falls with the share of fade time left: 0.1 s left of 0.4 s
		// gives a quarter.
		if (fading && spec.getFadeTime() > 0) alpha *= Math.max(0f, fadeLeft / spec.getFadeTime());
		Vector2f dir = Utils.unitVectorAtAngle(getFacing());
		float len = Math.max(4f, spec.getLength());
		float w = Math.max(1f, spec.getWidth());
		Color fringe = spec.getFringeColor() == null ? Color.orange : spec.getFringeColor();
		Color core = spec.getCoreColor() == null ? Color.white : spec.getCoreColor();
		Vector2f head = getLocation();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending. The tail vertex has alpha 0, so the streak runs from clear at the
		// tail to the core colour at the head, and the usual blend function is put back at the
		// end.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glLineWidth(w);
		GL11.glBegin(GL11.GL_LINES);
		GL11.glColor4ub((byte) fringe.getRed(), (byte) fringe.getGreen(), (byte) fringe.getBlue(), (byte) 0);
		GL11.glVertex2f(head.x - dir.x * len, head.y - dir.y * len);
		GL11.glColor4ub((byte) core.getRed(), (byte) core.getGreen(), (byte) core.getBlue(), (byte) (255 * alpha));
		GL11.glVertex2f(head.x, head.y);
		GL11.glEnd();
		GL11.glLineWidth(1f);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean predictOnly, float damageMult, Object source) {
		// The shot itself takes no damage; it gets an empty result.
		return new DamageResult();
	}

	public void cleanup() {
	}

	public CollisionResponse notifyDealtDamage(Vector2f hitLoc, DamageResult result, Collidable info) {
		didDamage = true;
		expired = true;
		// The shot ends at the point it struck, and isExpired reports it done from now on.
		getLocation().set(hitLoc);
		return CollisionResponse.EXPLODE;
	}

	public DamageInfo getDamage(Vector2f cancelledVel, Collidable info) {
		// Every caller gets the same DamageInfo object, so a change made to it affects every later
		// hit of this shot.
		return damage;
	}

	/** The damage the shot deals to the entity (the proximity fuse asks with neither point nor target). */
	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		return getDamage(point, (Collidable) target);
	}

	/** Whether the shot has hit something. */
	public boolean didDamage() {
		return didDamage;
	}

	public Ship getSource() {
		return source;
	}

	public BeamWeaponSystem getWeapon() {
		return weapon;
	}

	public ProjectileSpec getProjectileSpec() {
		return spec;
	}

	public boolean isDestroyedByCollision(Collidable info) {
		return true;
	}

	public boolean isFromMissile() {
		return fromMissile;
	}

	public void setFromMissile(boolean fromMissile) {
		this.fromMissile = fromMissile;
	}
}
