/*
 * A missile: flies from its launcher, turning toward its target (its launcher's aim point or the
 * nearest enemy) at its engine's rates; it arms after its arming time and runs out of fuel after
 * its flight time (then drifts, fizzling); it can be shot down and explodes on hitting.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.combat.ai.ProximityFuseAI;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.specs.EngineSlot;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ShipHandling;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Flies one missile from launch to impact or burn-out. The constructor takes speed, turn limits,
 * flight time, collision class, mass and hitpoints from the missile's hull spec, with fallbacks,
 * and takes its damage from the launching weapon. Each advance either applies the commands an
 * attached AI queued through giveCommand or runs the built-in homing steer. After the flight time
 * it stops steering, and two seconds later it expires. Hits from others go through applyDamage,
 * which explodes and removes the missile at zero hitpoints; its own hit goes through
 * notifyDealtDamage.
 */
public class Missile extends BaseEntity implements CombatEntity, ProximityFuseAI.FuseableProjectile {

	private MissileSpec spec;
	private BeamWeaponSystem weapon;
	private Ship source;
	/**
	 * The ship the built-in steering locks onto; it is replaced when it is null or no longer
	 * alive.
	 */
	private Ship target;
	private Vector2f targetPoint;
	private Sprite sprite;
	private float elapsed = 0f;
	private float flightTime;
	private boolean fizzling = false;
	private boolean expired = false;
	private boolean flare = false;
	private float maxSpeed, acceleration, turnRate, turnAcc;
	private boolean didDamage = false;
	private DamageInfo damage;

	public Missile(MissileSpec spec, BeamWeaponSystem weapon, Ship source, Vector2f from, float angle, Vector2f targetPoint) {
		this.spec = spec;
		this.weapon = weapon;
		this.source = source;
		// The aim point is copied, so later changes to the caller's vector do not move it.
		this.targetPoint = targetPoint == null ? null : new Vector2f(targetPoint);
		setOwner(source.getOwner());
		getLocation().set(from);
		setFacing(angle);
		// The missile starts with its launcher's velocity and gains speed only through its own
		// acceleration.
		getVelocity().set(source.getVelocity());
		ShipHandling handling = spec.getHullSpec().getEngineSpec();
		// With no engine spec, top speed is the spec's flight speed and acceleration equals top
		// speed, so it reaches full speed from rest in one second; the turn rate is 90 and the
		// turn build-up 180.
		maxSpeed = handling == null ? spec.getFlightSpeed() : handling.getMaxSpeed();
		acceleration = handling == null ? maxSpeed : handling.getAcceleration();
		turnRate = handling == null ? 90f : handling.getTurnRate();
		turnAcc = handling == null ? 180f : handling.getSpeed();
		// A max flight time of zero or less falls back to 5 seconds.
		flightTime = spec.getMaxFlightTime() > 0 ? spec.getMaxFlightTime() : 5f;
		setCollisionRadius(Math.max(4f, spec.getHullSpec().getSpriteSpec().getAngle()));
		setCollisionClass(spec.getHullSpec().getCollisionClass() == null ? CollisionClass.MISSILE_FF : spec.getHullSpec().getCollisionClass());
		setMass(Math.max(1f, spec.getHullSpec().getMass()));
		float hp = spec.getHullSpec().getArmorSpec() == null ? 100f : spec.getHullSpec().getArmorSpec().getPrimary();
		// Hitpoints are the armour's primary value, or 100 with no armour spec, raised to at least
		// 50 and then passed through the launcher's missile health bonus; an armour value of 30
		// becomes 50 before the bonus.
		hp = source.getMutableStats().getMissileHealthBonus().computeEffective(Math.max(hp, 50f));
		setMaxHitpoints(hp);
		setHitpoints(hp);
		sprite = new Sprite(spec.getHullSpec().getSpriteSpec().getName());
		// Damage and EMP come from the launching weapon's spec.
		damage = new DamageInfo(weapon.getSpec().getDamage(), false, weapon.getSpec().getDamageType());
		damage.setEmpDamage(weapon.getSpec().getEmpDamage());
	}

	/** The missile leaves a fading smoke trail behind it. */
	public void init() {
		CombatEngine.getInstance().getContrailEngine().addContrail(this, new Color(200, 200, 200, 120), 4f, 1f, 10f, 60f, 2f,
				ContrailEngine.ContrailWidthMode.WIDEN, EngineSlot.BlendMode.NORMAL);
	}

	public void advance(float amount) {
		elapsed += amount;
		// An AI drives the missile through queued commands; without one, steer homes in. Neither
		// runs once the missile is fizzling.
		if (getAI() != null && !fizzling) {
			getAI().advance(amount);
			applyCommands(amount);
		} else if (!fizzling) {
			steer(amount);
		}
		// Example: with a flight time of 5 s the missile fizzles on the first frame past 5 s and
		// expires on the first frame past 7 s. In between nothing steers it, so it keeps its last
		// velocity and spin.
		if (elapsed > flightTime && !fizzling) {
			fizzling = true;
			// The collision class changes only if the spec names one for after flameout.
			if (spec.getCollisionClassAfterFlameout() != null) setCollisionClass(spec.getCollisionClassAfterFlameout());
		}
		if (fizzling && elapsed > flightTime + 2f) {
			expired = true;
		}
		getLocation().x += getVelocity().x * amount;
		getLocation().y += getVelocity().y * amount;
		setFacing(Utils.normalizeAngle(getFacing() + getAngularVelocity() * amount));
		// Trail points are added only while the engine burns.
		if (!fizzling) CombatEngine.getInstance().getContrailEngine().addTrailPoint(this, getLocation(), new Vector2f(), 1f);
	}

	private java.util.List<Ship.ShipCommand> commands = new java.util.ArrayList<Ship.ShipCommand>();

	/** A missile AI steers it like a ship: accelerate, decelerate, turn left or right. */
	public void giveCommand(Ship.ShipCommand command) {
		commands.add(command);
	}

	/**
	 * Commands queued since the last frame are applied in order and then dropped; command types
	 * not handled here do nothing.
	 */
	private void applyCommands(float amount) {
		boolean turning = false;
		for (Ship.ShipCommand c : commands) {
			Vector2f dir = Utils.unitVectorAtAngle(getFacing());
			switch (c.getType()) {
				case ACCELERATE:
					getVelocity().x += dir.x * acceleration * amount;
					getVelocity().y += dir.y * acceleration * amount;
					break;
				case DECELERATE:
					// Decelerating scales velocity by 1 - amount: a 0.1 s frame keeps 90 percent,
					// and a frame of 1 s or more stops the missile.
					getVelocity().scale(Math.max(0f, 1f - amount));
					break;
				case TURN_LEFT:
					setAngularVelocity(Math.min(turnRate, getAngularVelocity() + turnAcc * amount));
					turning = true;
					break;
				case TURN_RIGHT:
					setAngularVelocity(Math.max(-turnRate, getAngularVelocity() - turnAcc * amount));
					turning = true;
					break;
				default:
					break;
			}
		}
		commands.clear();
		// With no turn command the spin decays toward zero by turnAcc * amount, and snaps to zero
		// when less than one step remains.
		if (!turning) {
			float w = getAngularVelocity();
			float step = turnAcc * amount;
			setAngularVelocity(Math.abs(w) <= step ? 0f : w - Math.signum(w) * step);
		}
		float speed = getVelocity().length();
		// Speed is cut hard to maxSpeed after all commands.
		if (speed > maxSpeed) getVelocity().scale(maxSpeed / speed);
	}

	private void steer(float amount) {
		// The missile retargets when it has no live target. With no aim point it calls
		// findNearestShip with the launcher and 3000; otherwise it takes the ship nearest the aim
		// point for the launcher's owner.
		if (target == null || !target.isAlive()) {
			target = targetPoint == null ? CollisionMath.findNearestShip(source, true, 3000f)
					: CollisionMath.findNearestShip(source.getOwner(), targetPoint);
		}
		// A live target's location is preferred over the aim point. With neither, the wanted spin
		// stays 0, so the missile straightens out while still thrusting.
		Vector2f aimAt = target != null ? target.getLocation() : targetPoint;
		float w = 0f;
		if (aimAt != null) {
			float wanted = Utils.getAngle(getLocation(), aimAt);
			float diff = Utils.normalizeAngle(wanted - getFacing());
			// A diff above 180 is taken down by 360 so the missile turns the short way: facing 10
			// and wanting 350 gives 340, then -20, a right turn.
			if (diff > 180) diff -= 360;
			// The wanted spin is 5 degrees per second for each degree off, clamped to turnRate: 10
			// degrees off gives 50, and 30 off gives 150, cut to 90 at the default rate.
			w = Math.max(-turnRate, Math.min(turnRate, diff * 5f));
		}
		float dw = w - getAngularVelocity();
		float step = turnAcc * amount;
		// Spin moves toward the wanted value by at most turnAcc * amount each frame.
		if (Math.abs(dw) < step) setAngularVelocity(w);
		else setAngularVelocity(getAngularVelocity() + Math.signum(dw) * step);

		Vector2f dir = Utils.unitVectorAtAngle(getFacing());
		// Under built-in steering the engine thrusts along the facing every frame, and speed is
		// then capped at maxSpeed.
		getVelocity().x += dir.x * acceleration * amount;
		getVelocity().y += dir.y * acceleration * amount;
		float speed = getVelocity().length();
		if (speed > maxSpeed) getVelocity().scale(maxSpeed / speed);
	}

	/** A missile fades once its engine has burnt out and it drifts. */
	public boolean isFading() {
		return fizzling;
	}

	public boolean didDamage() {
		return didDamage;
	}

	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		return getDamage(point, (Collidable) target);
	}

	/** How fast the missile's turn builds up, in degrees per second per second. */
	public float getMaxTurnAcceleration() {
		return turnAcc;
	}

	public boolean isArmed() {
		// The missile is armed once its elapsed flight time reaches the spec's arming time.
		return elapsed >= spec.getArmingTime();
	}

	public boolean isFizzling() {
		return fizzling;
	}

	public boolean isFlare() {
		return flare;
	}

	/** Once it has drifted away from its launcher a fizzling missile can hit it. */
	public boolean canHitSource() {
		return elapsed > 1f;
	}

	public Ship getTarget() {
		return target;
	}

	public void setTarget(Ship target) {
		this.target = target;
	}

	public BeamWeaponSystem getWeapon() {
		return weapon;
	}

	public MissileSpec getSpec() {
		return spec;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public float getElapsed() {
		return elapsed;
	}

	public boolean isExpired() {
		return expired;
	}

	public void expire() {
		expired = true;
	}

	public EnumSet<CombatLayer> getActiveLayers() {
		return EnumSet.of(CombatLayer.ABOVE_SHIPS_LAYER);
	}

	public void render(CombatLayer layer, CombatViewport viewport) {
		sprite.setAngle(getFacing() - 90f);
		sprite.setAlphaMult(viewport.getAlphaMult());
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}

	/** Shots and explosions wear the missile down; with no hitpoints left it blows up. */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean predictOnly, float damageMult, Object source) {
		DamageResult result = new DamageResult();
		// Only a per-second hit is scaled by damageMult. All of the damage goes to hitpoints;
		// there is no armour step.
		float dam = damage.getDamage() * damage.getMultiplier();
		if (damage.isDps()) dam *= damageMult;
		setHitpoints(getHitpoints() - dam);
		result.setDamageToHull(dam);
		result.setTotalDamage(dam);
		// The expired check makes the blow-up and removal happen only once, even if more hits land
		// after hitpoints reach zero.
		if (getHitpoints() <= 0 && !expired) {
			explode();
			CombatEngine.getInstance().removeObject(this);
		}
		return result;
	}

	private void explode() {
		expired = true;
		Color c = spec.getExplosionColor() == null ? new Color(255, 160, 60) : spec.getExplosionColor();
		// The flash radius is at least 20, and its colour defaults to orange.
		float r = Math.max(20f, spec.getExplosionRadius());
		CombatEngine.getInstance().addHitParticle(getLocation(), new Vector2f(getVelocity()), r, 1f, 0.5f, c);
	}

	public void cleanup() {
		// The smoke trail is handed to fadeOut when the missile is cleaned up.
		CombatEngine.getInstance().getContrailEngine().fadeOut(this);
	}

	public CollisionResponse notifyDealtDamage(Vector2f hitLoc, DamageResult result, Collidable info) {
		didDamage = true;
		// The missile is moved to the hit point before exploding, so the flash appears where it
		// struck.
		getLocation().set(hitLoc);
		explode();
		return CollisionResponse.EXPLODE;
	}

	public DamageInfo getDamage(Vector2f cancelledVel, Collidable info) {
		return damage;
	}

	/** The damage the missile's hit deals; a splitting missile sets its warheads' own. */
	public DamageInfo getDamage() {
		return damage;
	}

	public Ship getSource() {
		return source;
	}

	public boolean isDestroyedByCollision(Collidable info) {
		return true;
	}

	public boolean isFromMissile() {
		return true;
	}
}
