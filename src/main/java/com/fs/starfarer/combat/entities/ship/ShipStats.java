/*
 * The changeable stats of one ship, starting from its hull's handling values.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipHandling;

public class ShipStats implements MutableShipStatsAPI {
	private MutableStat maxSpeed, acceleration, deceleration, maxTurnRate, turnAcceleration;

	/** Stats for a ship of that variant; a hull without handling values starts at zero. */
	public static ShipStats create(HullVariantSpec variant) {
		ShipHandling handling = variant.getHullSpec().getEngineSpec();
		if (handling == null) handling = new ShipHandling();
		ShipStats stats = new ShipStats();
		stats.maxSpeed = new MutableStat(handling.getMaxSpeed());
		stats.acceleration = new MutableStat(handling.getAcceleration());
		stats.deceleration = new MutableStat(handling.getDeceleration());
		stats.maxTurnRate = new MutableStat(handling.getTurnRate());
		// ShipHandling keeps the turn acceleration as its "speed"
		stats.turnAcceleration = new MutableStat(handling.getSpeed());
		return stats;
	}

	public MutableStat getMaxSpeed() {
		return maxSpeed;
	}

	public MutableStat getAcceleration() {
		return acceleration;
	}

	public MutableStat getDeceleration() {
		return deceleration;
	}

	public MutableStat getMaxTurnRate() {
		return maxTurnRate;
	}

	public MutableStat getTurnAcceleration() {
		return turnAcceleration;
	}
}
