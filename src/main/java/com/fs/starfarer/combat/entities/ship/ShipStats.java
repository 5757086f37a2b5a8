/*
 * The changeable stats of one ship, starting from its hull's handling values (and, for the
 * campaign, its supply use and CR recovery).
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipHandling;

/**
 * Holds each stat as one mutable object per ship, and the getters hand out that same object, so a
 * modifier added through any caller is seen by every other reader.
 */
public class ShipStats implements MutableShipStatsAPI {
	/**
	 * These five stay null until create() fills them, so an instance made with the bare
	 * constructor has no handling stats and create() is how a usable one is built.
	 */
	private MutableStat maxSpeed, acceleration, deceleration, maxTurnRate, turnAcceleration;
	/**
	 * Multipliers start at a base of 1 and the malfunction chances below at 0, so until something
	 * modifies them they hold their neutral value.
	 */
	private MutableStat combatWeaponRepairTimeMult = new MutableStat(1f);
	private MutableStat combatEngineRepairTimeMult = new MutableStat(1f);
	private MutableStat weaponMalfunctionChance = new MutableStat(0f);
	private MutableStat engineMalfunctionChance = new MutableStat(0f);
	private MutableStat criticalMalfunctionChance = new MutableStat(0f);
	private MutableStat recoilDecayMult = new MutableStat(1f);
	private MutableStat maxRecoilMult = new MutableStat(1f);
	private MutableStat recoilPerShotMult = new MutableStat(1f);
	private MutableStat fighterRefitTimeMult = new MutableStat(1f);
	private MutableStat ventRateMult = new MutableStat(1f);
	private MutableStat systemCooldownMult = new MutableStat(1f);
	private StatBonus hullBonus = new StatBonus();
	private StatBonus armorBonus = new StatBonus();
	private StatBonus fluxCapacity = new StatBonus();
	private StatBonus fluxDissipation = new StatBonus();
	private StatBonus weaponHealthBonus = new StatBonus();
	private StatBonus engineHealthBonus = new StatBonus();
	private StatBonus beamWeaponTurnRateBonus = new StatBonus();
	private StatBonus weaponTurnRateBonus = new StatBonus();
	private StatBonus missileHealthBonus = new StatBonus();
	private StatBonus fighterWingRange = new StatBonus();
	private StatBonus sightRadiusMod = new StatBonus();
	private StatBonus weaponRangeBonus = new StatBonus();
	private StatBonus shieldDamageTakenMult = new StatBonus();
	private StatBonus shieldUpkeepMult = new StatBonus();
	/** Campaign stats: fuel use per light year, supplies per month, CR regained per day (percent). */
	private StatBonus fuelUseMod = new StatBonus();
	/**
	 * These two base values of 0 hold only until create() replaces them with the hull's own
	 * values.
	 */
	private MutableStat suppliesPerMonth = new MutableStat(0f);
	private MutableStat baseCRRecoveryRatePercentPerDay = new MutableStat(0f);

	/** Stats for a ship of that variant; a hull without handling values starts at zero. */
	public static ShipStats create(HullVariantSpec variant) {
		ShipHandling handling = variant.getHullSpec().getEngineSpec();
		// Falling back to a default ShipHandling lets the reads below run without null checks.
		if (handling == null) handling = new ShipHandling();
		ShipStats stats = new ShipStats();
		// Each call makes a new MutableStat with the hull value as its base, so modifiers on one
		// ship never reach another ship built from the same hull.
		stats.maxSpeed = new MutableStat(handling.getMaxSpeed());
		stats.acceleration = new MutableStat(handling.getAcceleration());
		stats.deceleration = new MutableStat(handling.getDeceleration());
		stats.maxTurnRate = new MutableStat(handling.getTurnRate());
		// ShipHandling keeps the turn acceleration as its "speed"
		stats.turnAcceleration = new MutableStat(handling.getSpeed());
		stats.suppliesPerMonth = new MutableStat(variant.getHullSpec().getSuppliesPerMonth());
		stats.baseCRRecoveryRatePercentPerDay = new MutableStat(variant.getHullSpec().getRepairPercentPerDay());
		return stats;
	}

	public StatBonus getFuelUseMod() {
		return fuelUseMod;
	}

	public MutableStat getSuppliesPerMonth() {
		return suppliesPerMonth;
	}

	public MutableStat getBaseCRRecoveryRatePercentPerDay() {
		return baseCRRecoveryRatePercentPerDay;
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

	/**
	 * EngineController reads this modified value both as the turn acceleration and as the turn
	 * deceleration. It drops only the acceleration to 0 while flamed out, so a flamed-out ship
	 * still stops turning.
	 */
	public MutableStat getTurnAcceleration() {
		return turnAcceleration;
	}

	public MutableStat getCombatWeaponRepairTimeMult() {
		return combatWeaponRepairTimeMult;
	}

	public MutableStat getCombatEngineRepairTimeMult() {
		return combatEngineRepairTimeMult;
	}

	public MutableStat getWeaponMalfunctionChance() {
		return weaponMalfunctionChance;
	}

	public MutableStat getEngineMalfunctionChance() {
		return engineMalfunctionChance;
	}

	public MutableStat getCriticalMalfunctionChance() {
		return criticalMalfunctionChance;
	}

	public MutableStat getRecoilDecayMult() {
		return recoilDecayMult;
	}

	public MutableStat getMaxRecoilMult() {
		return maxRecoilMult;
	}

	public MutableStat getRecoilPerShotMult() {
		return recoilPerShotMult;
	}

	/**
	 * FighterBay advances its refit timer by frame time divided by this value. With a modified
	 * value of 2 and a wing refit time of 10 s, a lost fighter takes 20 s to be ready again.
	 */
	public MutableStat getFighterRefitTimeMult() {
		return fighterRefitTimeMult;
	}

	public MutableStat getVentRateMult() {
		return ventRateMult;
	}

	public MutableStat getSystemCooldownMult() {
		return systemCooldownMult;
	}

	public StatBonus getHullBonus() {
		return hullBonus;
	}

	public StatBonus getArmorBonus() {
		return armorBonus;
	}

	/**
	 * FluxTracker rereads this on every advance, so a change shows from the next frame. Base
	 * capacity is the reactor's value plus 200 per flux capacitor (1000 + 5 × 200 = 2000) before
	 * this bonus is applied.
	 */
	public StatBonus getFluxCapacity() {
		return fluxCapacity;
	}

	/**
	 * Applied the same way to the reactor dissipation plus 10 per flux vent. Venting then drains
	 * at twice the result plus 10% of capacity per second.
	 */
	public StatBonus getFluxDissipation() {
		return fluxDissipation;
	}

	public StatBonus getWeaponHealthBonus() {
		return weaponHealthBonus;
	}

	public StatBonus getEngineHealthBonus() {
		return engineHealthBonus;
	}

	public StatBonus getBeamWeaponTurnRateBonus() {
		return beamWeaponTurnRateBonus;
	}

	public StatBonus getWeaponTurnRateBonus() {
		return weaponTurnRateBonus;
	}

	public StatBonus getMissileHealthBonus() {
		return missileHealthBonus;
	}

	public StatBonus getFighterWingRange() {
		return fighterWingRange;
	}

	public StatBonus getSightRadiusMod() {
		return sightRadiusMod;
	}

	public StatBonus getWeaponRangeBonus() {
		return weaponRangeBonus;
	}

	public StatBonus getShieldDamageTakenMult() {
		return shieldDamageTakenMult;
	}

	public StatBonus getShieldUpkeepMult() {
		return shieldUpkeepMult;
	}
}
