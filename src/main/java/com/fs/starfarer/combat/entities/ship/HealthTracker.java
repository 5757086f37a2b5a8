/*
 * Tracks the health of one ship weapon or engine, turns damage and random malfunctions into a
 * disabled state, and repairs it back over time. A tracker is built either for an engine with an
 * explicit health and repair time, or for a beam weapon whose health and repair time come from its
 * size, slot type and ship stats. The caller is expected to call advance or
 * advanceWithMalfunctions every frame: that step rolls malfunctions on a timer, disables the part
 * when health has reached zero, and adds repair. Damage only lowers health; disabling happens on
 * the next malfunction tick or through disable2/disable3.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class HealthTracker {

	/**
	 * Seconds without damage before an active, damaged part starts regaining health.
	 */
	public static final float ACTIVATION_DELAY = 5.0F;
	
	/**
	 * Contract for a damageable ship part that can be disabled, optionally permanently, and
	 * reports whether it is a weapon or an engine.
	 */
	public interface Disableable {
		void applyDamage(float damage, Object source);
		void disable();
		void disable(boolean permanent);
		boolean isDisabled();
		boolean isPermanentlyDisabled();
		boolean isDamageable();
		ComponentType getComponentType();
	}
	
	private float maxHealth;
	private float health;
	private float repairRate;
	private HealthState state = HealthState.ACTIVE;
	private float timeSinceDamage = 0;
	/**
	 * Random interval between malfunction checks; each time it elapses, advanceWithMalfunctions
	 * may disable the part or roll a malfunction.
	 */
	private IntervalTracker malfunctionInterval = new IntervalTracker(0.5f, 1.5f);
	private BeamWeaponSystem weapon = null;
	private Ship ship = null;
	private EngineController.ShipComponentAPI engine = null;
	private HullStyleSpec hullStyleSpec;
	private boolean malfunctioning = false;
	private boolean permanentlyDisabled = false;
	
	/**
	 * repairTime is the time needed to repair from zero to maxHealth.
	 */
	public HealthTracker(float maxHealth, float repairTime, EngineController.ShipComponentAPI engine, Ship ship) {
		this.engine = engine;
		this.maxHealth = maxHealth;
		// Health regained per second of repair; for example, maxHealth 100 and repairTime 20 give
		// 5 per second.
		this.repairRate = maxHealth / repairTime;
		this.health = maxHealth;
		this.ship = ship;
		hullStyleSpec = SpecStore.getSpec(HullStyleSpec.class, ship.getHullStyle().getId());
	}
	
	public HealthTracker(BeamWeaponSystem weapon, Ship ship) {
		this.weapon = weapon;
		this.ship = ship;
		float maxHealth = 1f;
		float repairTime = 1f;
		hullStyleSpec = SpecStore.getSpec(HullStyleSpec.class, ship.getHullStyle().getId());
		// Base health and repair time by weapon size; any other size keeps 1 and 1.
		switch (weapon.getSize()) {
			case SMALL: 
				maxHealth = 125f;
				repairTime = 10f;
				break;
			case MEDIUM:
				maxHealth = 250f;
				repairTime = 15f;
				break;
			case LARGE:
				maxHealth = 400f;
				repairTime = 20f;
				break;
		}

		// For example, a MEDIUM hardpoint becomes 250 × 2 × 2 = 1000 health with 15 + 5 = 20
		// seconds of repair, or 50 per second when the ship multipliers are neutral.
		maxHealth *= 2f;
		if (weapon.getSlot().getSlotType() == WeaponSlot.SlotType.HARDPOINT) {
			maxHealth *= 2f;
			repairTime += 5;
		}
		
		repairTime *= ship.getStats().getCombatWeaponRepairTimeMult().getModifiedValue();
		maxHealth = ship.getStats().getWeaponHealthBonus().computeEffective(maxHealth);
		
		health = maxHealth;
		this.maxHealth = maxHealth;
		this.repairRate = maxHealth / repairTime;
	}
	

	
	public void setRepairDuration(float repairTime) {
		this.repairRate = maxHealth / repairTime;
	}
	
	public void advance(float amount, boolean repairing) {
		advanceWithMalfunctions(amount, repairing, false);
	}
	
	public boolean isPermanentlyDisabled2() {
		return permanentlyDisabled;
	}
	
	public boolean isMalfunctioning() {
		return malfunctioning;
	}
	
	public void advanceWithMalfunctions(float amount, boolean repairing, boolean spinup) {
		// A permanently disabled part never ticks malfunctions and never repairs.
		if (permanentlyDisabled) {
			return;
		}
		
		repairing &= !permanentlyDisabled;
		
		// During spinup the check timer runs 2.5 times faster, and any elapsed check disables the
		// part outright.
		malfunctionInterval.advance(spinup ? amount * 2.5f : amount);
		if (malfunctionInterval.intervalElapsed()) {
			// Zero health is turned into the disabled state here, so a part drained by
			// applyDamage3 stays active until the next elapsed check.
			if (health <= 0 || spinup) {
				malfunctioning = false;
				disable2();
			} else {
				float malfunctionChance = 0f;
				// Only a firing weapon, or an engine used last frame while the travel drive is off
				// and controls are free (or the combat is a simulation), can roll a malfunction.
				if (weapon != null && weapon.isFiring()) {
					malfunctionChance = ship.getStats().getWeaponMalfunctionChance().getModifiedValue();
				} else if (weapon == null && ship.getEngineController().wasEngineUsedLastFrame() && (ship.getTravelDrive() == null || !ship.getTravelDrive().isOn())
						&& (!ship.controlsLocked() || CombatEngine.getInstance().isSimulation())) {
					malfunctionChance = ship.getStats().getEngineMalfunctionChance().getModifiedValue();
				}
				
				// A second roll decides between a critical malfunction, which the ship handles and
				// may make permanent, and a plain temporary disable.
				if (malfunctionChance > 0 && (float) Math.random() < malfunctionChance) {
					float criticalChance = ship.getStats().getCriticalMalfunctionChance().getModifiedValue();
					malfunctioning = true;
					boolean critical = false;
					boolean permanentCrit = false;
					if ((float) Math.random() < criticalChance) {
						Object component = weapon;
						if (weapon == null) {
							component = engine;
						}
						permanentCrit = StarfarerSettings.getInstance().isOkToPermanentlyDisable(ship, component);
						critical = true;
					}
					
					if (critical) {
						if (weapon != null) {
							ship.applyCriticalMalfunction(weapon, permanentCrit);
						} else if (engine != null) {
							ship.applyCriticalMalfunction(engine, permanentCrit);
						}
					} else {
						disable2();

					}
				}
				
			}
		}
		timeSinceDamage += amount;
		float repairAmount;
		if (weapon != null) {
			repairAmount = amount;
		} else {
			repairAmount = amount / ship.getStats().getCombatEngineRepairTimeMult().getModifiedValue();
		}
		
		// While active, repair waits for ACTIVATION_DELAY seconds after the last hit. While
		// disabled, repair runs at once and the part comes back only at full health. For example,
		// rate 50, a 0.1 s frame and a multiplier of 1 add 5 health.
		if (state == HealthState.ACTIVE) {
			if (timeSinceDamage > ACTIVATION_DELAY && repairing) {
				health += repairAmount * repairRate;
			}
		} else if (state == HealthState.DISABLED) {
			if (repairing) {
				health += repairAmount * repairRate;
				if (health >= maxHealth) {
					state = HealthState.ACTIVE;
				}
			}
		}
		
		// Clamping keeps isFullHealth's exact comparison reachable.
		if (health > maxHealth) {
			health = maxHealth;
		}
	}

	public void reset() {
		health = maxHealth;
		state = HealthState.ACTIVE;
	}
	
	/**
	 * For example, maxHealth 1000, health 400 and rate 50 leave 12 seconds.
	 */
	public float getRepairTimeRemaining() {
		if (repairRate <= 0) return Float.MAX_VALUE;
		return Math.max(0, maxHealth - health) / repairRate;
	}
	
	public void disable2() {
		disable3(false);
	}
	/**
	 * The permanent flag only ever turns on, never off. Sounds and notifications play only on the
	 * ACTIVE to DISABLED transition; calling this while already disabled just sets health back to
	 * zero.
	 */
	public void disable3(boolean permanent) {
		// decorative slots are never disabled
		if (weapon != null && weapon.getSlot().isDecorative()) {
			return;
		}
		
		permanentlyDisabled |= permanent;
		
		// A weapon plays a size-specific disable sound, with a "_crit" suffix when permanent, and
		// tells the ship it was disabled.
		if (state == HealthState.ACTIVE && weapon != null && ship != null) {
			String sound = null;
			switch (weapon.getSize()) {
				case SMALL: 
					sound = "disabled_small";
					if (permanent) sound += "_crit";
					break;
				case MEDIUM:
					sound = "disabled_medium";
					if (permanent) sound += "_crit";
					break;
				case LARGE:
					sound = "disabled_large";
					if (permanent) sound += "_crit";
					break;
			}
			
			if (sound != null) {
				SoundPlayer.playSoundById(sound, 1f, 1f, ship.getLocation(), ship.getVelocity());
			}
			ship.notifyWeaponDisabled(weapon);
		} else if (state == HealthState.ACTIVE && ship != null) {
			// while the system is active, do nothing if every other non-system engine is already disabled
			if (ship.getEngineController().getEngineGlow().hasSystemEngines() && ship.getSystem() != null && ship.getSystem().isActive()) {
				boolean allEnginesDisabled = true;
				for (EngineController.ShipComponentAPI engine : ship.getEngineController().getEngines()) {
					HealthTracker tracker = engine.getHealthTracker();
					if (tracker == this || engine.isSystemActivated()) continue;
					if (!tracker.isDisabled2()) {
						allEnginesDisabled = false;
						break;
					}
				}
				if (allEnginesDisabled) {
					return;
				}
			}
			
			SoundPlayer.playSoundById(hullStyleSpec.getHullDisabledSound(ship.getHullStyle(), ship.getHullSize()), 1.5f, 1f, ship.getLocation(), ship.getVelocity());
			// only show text message on engine crit
			if (isPermanentlyDisabled2() && engine != null) {
				Vector2f loc = engine.getLocation();
				CombatEngine.getInstance().getFloatingTextManager().addFloatingText(loc.x, loc.y + 20, "严重故障!", 14, ColorPalette.DISABLED_TEXT, ship, null);
				SoundPlayer.playSoundById("engine_disabled", 1f, 1f, ship.getLocation(), ship.getVelocity());
			}
		}
		state = HealthState.DISABLED;
		health = 0;
	}
	
	/**
	 * Damage to a disabled part is ignored. Any hit restarts the repair delay.
	 */
	public void applyDamage3(float damage) {
		if (isDisabled2()) {
			return;
		}
		health -= damage;
		if (health <= 0) {
			health = 0;
		}
		timeSinceDamage = 0;
	}

	public float getMaxHealth() {
		return maxHealth;
	}

	public float getHealth() {
		return health;
	}

	public float getHealthFraction() {
		// Engine trackers built with maxHealth 0 would divide by zero here.
		return health / maxHealth;
	}
	
	/**
	 * Stores the value without clamping it to the range 0 to maxHealth.
	 */
	public void setHealth(float health) {
		this.health = health;
	}

	public boolean isFullHealth() {
		if (health == maxHealth) {
			return true;
		}

		return false;
	}

	public boolean isDisabled2() {
		if (state == HealthState.DISABLED) {
			return true;
		}

		return false;
	}

	public enum ComponentType {
		WEAPON, ENGINE
	}
	
	public enum HealthState {
		ACTIVE, DISABLED
	};
}
