/*
 * A ship's flux: weapons and shields raise it, it dissipates over time (hard flux from shield
 * hits only while the shield is down), venting drains it fast with shields and weapons off, and
 * reaching capacity overloads the ship for a while. Capacity and dissipation follow the ship's
 * stats as they change.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.OffsetPair;

public class FluxTracker {
	private Ship ship;
	private float maxFlux;
	private float dissipation;
	private float currFlux;
	private float hardFlux;
	private boolean overloaded;
	private boolean venting;
	private float overloadTimeLeft;
	private float timeSpentVentingOrOverloaded;

	public FluxTracker(Ship ship) {
		this.ship = ship;
		updateFluxValuesFromStats();
	}

	/** Capacity and dissipation from the hull's reactor, vents and capacitors through the stats. */
	public void updateFluxValuesFromStats() {
		OffsetPair reactor = ship.getHullSpec().getReactorSpec();
		float cap = reactor == null ? 0f : reactor.getOffsetX();
		float diss = reactor == null ? 0f : reactor.getOffsetY();
		cap += ship.getVariant().getNumFluxCapacitors() * 200f;
		diss += ship.getVariant().getNumFluxVents() * 10f;
		maxFlux = ship.getStats().getFluxCapacity().computeEffective(cap);
		dissipation = ship.getStats().getFluxDissipation().computeEffective(diss);
	}

	public void advance(float amount) {
		updateFluxValuesFromStats();
		if (overloaded || venting) {
			timeSpentVentingOrOverloaded += amount;
		} else {
			timeSpentVentingOrOverloaded = 0f;
		}
		if (overloaded) {
			overloadTimeLeft -= amount;
			if (overloadTimeLeft <= 0) {
				overloaded = false;
			}
			decrease(dissipation * amount, true);
			return;
		}
		if (venting) {
			decrease(dissipation * 2f * amount + maxFlux * 0.1f * amount, true);
			if (currFlux <= 0) venting = false;
			return;
		}
		boolean shieldUp = ship.getShield() != null && ship.getShield().isOn();
		decrease(dissipation * amount, !shieldUp);
	}

	private void decrease(float amount, boolean includeHard) {
		float soft = currFlux - hardFlux;
		if (soft >= amount) {
			currFlux -= amount;
		} else {
			currFlux = hardFlux;
			float rest = amount - soft;
			if (includeHard) {
				hardFlux = Math.max(0f, hardFlux - rest);
				currFlux = hardFlux;
			}
		}
		if (currFlux < 0) currFlux = 0;
	}

	/** Adds flux; returns false (and adds none) when soft flux would go past capacity. */
	public boolean increaseFlux(float amount, boolean hard) {
		if (amount <= 0) return true;
		if (!hard && currFlux + amount > maxFlux) return false;
		currFlux += amount;
		if (hard) hardFlux += amount;
		if (currFlux > maxFlux) currFlux = maxFlux;
		if (hardFlux > currFlux) hardFlux = currFlux;
		return true;
	}

	/** Overloads for a time that grows with the ship's size; shields drop and weapons stop. */
	public void beginOverload() {
		if (overloaded) return;
		overloaded = true;
		venting = false;
		overloadTimeLeft = 2f + ship.getHullSize().ordinal();
		if (ship.getShield() != null) ship.getShield().turnOff();
		SoundPlayer.playSoundById("overload", 1f, 1f, ship.getLocation(), ship.getVelocity());
	}

	public void ventFlux() {
		if (overloaded || currFlux <= 0) return;
		venting = true;
		if (ship.getShield() != null) ship.getShield().turnOff();
	}

	public float getFluxLevel() {
		if (maxFlux <= 0) return 0f;
		return currFlux / maxFlux;
	}

	public float getCurrFlux() {
		return currFlux;
	}

	public float getHardFlux() {
		return hardFlux;
	}

	public float getMaxFlux() {
		return maxFlux;
	}

	public float getDissipation() {
		return dissipation;
	}

	public boolean isOverloaded() {
		return overloaded;
	}

	public boolean isVenting() {
		return venting;
	}

	public boolean isOverloadedOrVenting() {
		return overloaded || venting;
	}

	public float getTimeSpentVentingOrOverloaded() {
		return timeSpentVentingOrOverloaded;
	}

	/** Seconds a full vent from here would take. */
	public float getTimeToVent() {
		float rate = dissipation * 2f + maxFlux * 0.1f;
		return rate <= 0 ? Float.MAX_VALUE : currFlux / rate;
	}

	/** Makes a running overload last that much longer. */
	public void increaseOverloadDuration(float seconds) {
		if (overloaded) overloadTimeLeft += seconds;
	}

	public float getOverloadTimeRemaining() {
		return overloadTimeLeft;
	}
}
