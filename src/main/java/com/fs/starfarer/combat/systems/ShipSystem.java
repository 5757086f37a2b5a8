/*
 * A ship's system, used on the pilot's command: it comes on over its "in" time, stays on for its
 * active time (changing the ship's speed, acceleration and turning as its spec says), goes off
 * over its "out" time and then cools down. Subclasses (Phase, WeaponReloadSystem) add what the
 * system does; the spec's systemClass names the one a hull's system uses.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ShipSystem {

	public static final String STATUSKEY1 = "system_status_1";
	public static final String STATUSKEY2 = "system_status_2";

	/** Makes the system the spec's class names. */
	public static ShipSystem create(Ship ship, ShipSystemSpec spec) {
		if ("Phase".equals(spec.getSystemClass())) return new Phase(ship, spec);
		if ("WeaponReloadSystem".equals(spec.getSystemClass())) return new WeaponReloadSystem(ship, spec);
		throw new RuntimeException("Unknown ship system class [" + spec.getSystemClass() + "] in [" + spec.getId() + "]");
	}

	public static enum SystemState {
		IDLE, IN, ACTIVE, OUT, COOLDOWN;
	}

	/** Runs the system's timing; tick applies the frame time once (the system may tick it early). */
	public class SystemChargeTracker {
		private SystemState state = SystemState.IDLE;
		private float elapsed = 0f;
		private float pending = 0f;

		public void tick() {
			float amount = pending;
			pending = 0f;
			if (state == SystemState.IDLE) return;
			elapsed += amount;
			switch (state) {
				case IN:
					if (elapsed >= spec.getIn()) next(SystemState.ACTIVE);
					break;
				case ACTIVE:
					if (elapsed >= spec.getActive()) deactivate();
					break;
				case OUT:
					if (elapsed >= spec.getOut()) next(SystemState.COOLDOWN);
					break;
				case COOLDOWN:
					if (elapsed >= spec.getCooldown()) next(SystemState.IDLE);
					break;
				default:
					break;
			}
		}

		private void next(SystemState s) {
			state = s;
			elapsed = 0f;
		}

		public void activate() {
			next(spec.getIn() > 0 ? SystemState.IN : SystemState.ACTIVE);
		}

		/** Ends the on-time: the system goes out and cools down. */
		public void deactivate() {
			if (state != SystemState.IN && state != SystemState.ACTIVE) return;
			next(SystemState.OUT);
			systemDeactivated();
		}

		public SystemState getState() {
			return state;
		}

		public boolean isOn() {
			return state == SystemState.IN || state == SystemState.ACTIVE;
		}

		public float getCooldownRemaining() {
			if (state == SystemState.COOLDOWN) return Math.max(0f, spec.getCooldown() - elapsed);
			if (state == SystemState.OUT) return spec.getOut() - elapsed + spec.getCooldown();
			return 0f;
		}
	}

	protected Ship ship;
	protected ShipSystemSpec spec;
	protected SystemChargeTracker chargeTracker;
	private Map<String, String> status = new LinkedHashMap<String, String>();

	public ShipSystem(Ship ship, ShipSystemSpec spec) {
		this.ship = ship;
		this.spec = spec;
		this.chargeTracker = new SystemChargeTracker();
	}

	/** The pilot uses the system; it comes on when it is ready and the ship can pay its flux. */
	public void activate() {
		if (chargeTracker.getState() != SystemState.IDLE) return;
		if (!canBeActivated() || ship.getFluxTracker().isOverloadedOrVenting()) return;
		if (!ship.getFluxTracker().increaseFlux(spec.getFluxCost(), false)) return;
		chargeTracker.activate();
		SoundPlayer.playSoundById("system_activate", 1f, 1f, ship.getLocation(), ship.getVelocity());
		useSystem();
	}

	public void advance(float amount) {
		status.clear();
		chargeTracker.pending = amount;
		advanceImpl(amount);
		chargeTracker.tick();
		applyStats();
	}

	/** While on, the spec's speed, acceleration and turn changes apply to the ship. */
	private void applyStats() {
		String id = getStatModId();
		ShipStats stats = ship.getStats();
		if (chargeTracker.isOn()) {
			if (spec.getMaxSpeedFlat() != 0) stats.getMaxSpeed().modifyFlat(id, spec.getMaxSpeedFlat());
			if (spec.getAccelerationMult() != 1f) stats.getAcceleration().modifyMult(id, spec.getAccelerationMult());
			if (spec.getTurnRateMult() != 1f) stats.getMaxTurnRate().modifyMult(id, spec.getTurnRateMult());
		}
	}

	public abstract void advanceImpl(float amount);

	public abstract void useSystem();

	public boolean canBeActivated() {
		return true;
	}

	public boolean isActive() {
		return chargeTracker.isOn();
	}

	/** The on-time is over: the acceleration change goes; what else stays is the system's call. */
	public void systemDeactivated() {
		ship.getStats().getAcceleration().unmodify(getStatModId());
	}

	public void notifyBeforeCollision(Collidable other) {
	}

	public void notifyAfterCollision(Collidable other, float collisionForce) {
	}

	public SystemChargeTracker getChargeTracker() {
		return chargeTracker;
	}

	public String getStatModId() {
		return spec.getId() + "_" + ship.getId();
	}

	public ShipSystemSpec getSpec() {
		return spec;
	}

	public SystemState getState() {
		return chargeTracker.getState();
	}

	public float getCooldownRemaining() {
		return chargeTracker.getCooldownRemaining();
	}

	public boolean isOn() {
		return chargeTracker.isOn();
	}

	/** Shows a status line for this frame (the HUD reads getStatus). */
	public void maintainStatus(String key, String text, boolean isDebuff) {
		status.put(key, text);
	}

	public Map<String, String> getStatus() {
		return status;
	}
}
