/*
 * Turns a ship's weapon groups on or off for autofire, re-evaluating every 0.4 to 0.7 seconds.
 * advanceGroups walks each WeaponGroupConfig and applies the AI flags first. It then applies a
 * flux and energy budget that grows when the target's hull size is at least the ship's own. Last
 * comes shouldFireGroup, which weighs the group's weapons by size and suitability. Standing orders
 * from the ship's original owner fleet can block enabling a group.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.AIContext;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.util.IntervalTracker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class WeaponGroupController {
	private Ship ship;
	private Map<WeaponGroup, WeaponGroupConfig> configs = new LinkedHashMap<WeaponGroup, WeaponGroupConfig>();
	private IntervalTracker intervalTracker;
	private final ShipwideAIFlags flags;
	private CombatFleetManager ownerFleet;
	
	public WeaponGroupController(Ship ship, Map<WeaponGroup, WeaponGroupConfig> configs, ShipwideAIFlags flags) {
		this.ship = ship;
		this.configs = configs;
		this.flags = flags;
		
		intervalTracker = new IntervalTracker(0.4f, 0.7f);
		
		this.ownerFleet = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
	}
	
	private boolean allowsWeapon(BeamWeaponSystem weapon) {
		// With no owner fleet there are no standing orders to consult, so every weapon is allowed.
		if (ownerFleet == null) return true;
		return ownerFleet.getStandingOrders().allowsWeapon(weapon);
	}
	private boolean allWeaponsAllowed(WeaponGroup group) {
		for (BeamWeaponSystem weapon : group.getWeapons()) {
			if (!allowsWeapon(weapon)) 
				return false;
		}
		return true;
	}
	
	/**
	 * Returns 1 minus the energy threshold that advanceGroups uses. Example: a target whose
	 * hull-size ordinal is two higher gives a diff of 3, so 0.2 + 0.21 = 0.41. If the target is
	 * also more than 20 faster and not a fighter, add 0.25, giving 0.66 and a margin of 0.34.
	 */
	public float computeFluxMargin(AIContext context) {
		float energyPoint = 0.2f;
		if (ship.isShieldOn() && ship.getHullSize().ordinal() > ShipAPI.HullSize.FRIGATE.ordinal()) {
			energyPoint = 0.2f;
		}
		
		if (context != null) {
			AIContext.ShipInfo target = context.getTarget();
			
			if (target != null && target.getShip().getHullSize().ordinal() >= ship.getHullSize().ordinal()) {
				float diff = (target.getShip().getHullSize().ordinal() - ship.getHullSize().ordinal() + 1);
				energyPoint += diff * 0.07f;
				
				if (ship.getMaxSpeed() + 20 < target.getShip().getMaxSpeed() && !target.getShip().isFighter()) {
					energyPoint += 0.25f;
				}
			}
		}
		
		return 1 - energyPoint;
	}
	
	public void advanceGroups(float amount, AIContext context, Vector2f targetReticle) {
		intervalTracker.advance(amount);
		if (!intervalTracker.intervalElapsed()) return;
		
		// Hold fire is re-sent as a command on every evaluation while the ship is set to hold
		// fire.
		if (ship.isHoldFire()) {
			ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.HOLD_FIRE, null));
		}
		
		float energy = ship.getEnergy() / ship.getFluxCapacity();
		for (WeaponGroupConfig config : configs.values()) {
			// sizeClass keys the ship's group lookup; configs with no matching group are skipped.
			WeaponGroup weaponGroup = ship.getWeaponGroup(config.getSizeClass());
			if (weaponGroup == null) {
				continue;
			}
			
			if (flags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_USE_FLUX)) {
				if (weaponGroup.isFiringAtWill() && config.isReleasable()) {
					weaponGroup.toggleOff();
				}
				continue;
			}
			
			// A group that needs a target is always switched on once a reticle exists, skipping
			// every flux check below.
			boolean healthyTarget = targetReticle != null && config.isNeedsTarget();
			if (healthyTarget) {
				if (!weaponGroup.isFiringAtWill()) {
					weaponGroup.toggleOn();
				}
				continue;
			}
			
			if (flags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS)) {
				// healthyTarget is always false here, since the true case continued above.
				if (weaponGroup.isFiringAtWill() && !healthyTarget && config.isReleasable()) {
					weaponGroup.toggleOff();
				}
				continue;
			}
			
			float availFlux = ship.getFluxAvailable(); 
			// Zero or negative flux cost leaves the default of 30, so the time check never trips.
			float turnsLeft = 30;
			if (config.getFluxCost() > 0) {
				turnsLeft = availFlux / config.getFluxCost();
			}
			
			float timeLeft = 2f;
			float energyPoint = 0.2f;
			if (ship.isShieldOn() && ship.getHullSize().ordinal() > ShipAPI.HullSize.FRIGATE.ordinal()) {
				timeLeft = 2f;
				energyPoint = 0.2f;
			}
			if (context != null) {
				AIContext.ShipInfo target = context.getTarget();
				if (target != null) {
					if (target.getShip().getHullSize().ordinal() >= ship.getHullSize().ordinal()) {
						float diff = (target.getShip().getHullSize().ordinal() - ship.getHullSize().ordinal() + 1);
						energyPoint += diff * 0.07f;
						// Example: available flux 300 and cost 200 give 1.5 turns. Against a
						// target one ordinal up (diff 2), timeLeft is 2.5, so a group firing at
						// will is switched off.
						timeLeft += diff * 0.25f;
						
						if (ship.getMaxSpeed() + 20 < target.getShip().getMaxSpeed() && !target.getShip().isFighter()) {
							energyPoint += 0.25f;
						}
					}
				}
			}
			
			if (weaponGroup.isFiringAtWill()) {
				if (turnsLeft < timeLeft || energy < energyPoint) {
					weaponGroup.toggleOff();
				}
			}
			
			boolean useGroup = shouldFireGroup(weaponGroup);
			
			// Re-checked after the possible toggleOff above; a group still firing is only ever
			// turned off here, never left to the enable step.
			if (weaponGroup.isFiringAtWill()) {
				if (!useGroup) {
					weaponGroup.toggleOff();
				}
				continue;
			}
			
			
			if (allWeaponsAllowed(weaponGroup)) {
				if (useGroup) {
					// Non-releasable groups ignore energy; others need energy above energyPoint
					// minus 0.1, for example above 0.1 with no target.
					if (!config.isReleasable() || energy > energyPoint - 0.1f) {
						weaponGroup.toggleOn();
					}
				}
			}
			
		}
	}
	
	/**
	 * Votes on the group's weapons: those judged usable add 1, 3 or 7 by size to one side, the
	 * rest to the other, and the group fires on a tie or better. Example: one large narrow-arc
	 * cannon (7 against) and two small turrets (2 for) gives false. An empty group gives 0 >= 0,
	 * so true.
	 */
	private boolean shouldFireGroup(WeaponGroup targetGroup) {
		float groupSize = 0;
		float shipSizeOD = 0;
		int pd = 0;
		int notPD = 0;
		for (BeamWeaponSystem curr : targetGroup.getWeapons()) {
			switch (curr.getSize()) {
			case SMALL:
				groupSize += 1;
				break;
			case MEDIUM:
				groupSize += 2;
				break;
			case LARGE:
				groupSize += 4;
				break;
			}
		}
		// Ship total uses 1, 2 and 4 per size, the same scale as the group total, so the 25%
		// comparison is like for like.
		for (WeaponAPI curr : ship.getUsableWeapons()) {
			switch (curr.getSize()) {
			case SMALL:
				shipSizeOD += 1;
				break;
			case MEDIUM:
				shipSizeOD += 2;
				break;
			case LARGE:
				shipSizeOD += 4;
				break;
			}
		}
		
		// the group holds only a small share of the ship's weapons
		boolean pdOnlyGroup = groupSize < shipSizeOD * 0.25f;
		
		for (BeamWeaponSystem curr : targetGroup.getWeapons()) {
			// Any STRIKE weapon vetoes autofire for the whole group.
			if (curr.hasAIHint(WeaponAPI.AIHints.STRIKE)) return false;
			
			// Empty ammo weapons cast no vote either way.
			if (curr.usesAmmo() && curr.getAmmo() <= 0) continue;
			
			boolean use = true;
			if (!curr.hasAIHint(WeaponAPI.AIHints.PD)) {
				// Non-PD missiles count only when they have more than 20 ammo and neither
				// GUIDED_POOR nor DO_NOT_AIM.
				boolean sustained = curr.getAmmo() > 20 && !curr.hasAIHint(WeaponAPI.AIHints.GUIDED_POOR)
						 && !curr.hasAIHint(WeaponAPI.AIHints.DO_NOT_AIM);
				if (curr.getType() == WeaponAPI.WeaponType.MISSILE) {
					if (!sustained) use = false;
				}
				// Fixed-like weapons with an arc of 10 or less vote against, unless they are
				// continuous beams, or on a fighter, or small on a destroyer or larger, or the
				// group is a minor share of the ship.
				if (curr.getSlot().getArc() <= 10 && (!curr.isBeam() || curr.isBurstBeam()) && !ship.isFighter()
						&& (curr.getSize() != WeaponAPI.WeaponSize.SMALL
								|| ship.getHullSize().ordinal() < ShipAPI.HullSize.DESTROYER.ordinal())
						&& !pdOnlyGroup) {
					use = false;
				}
			}
			
			int num = 0;
			switch (curr.getSize()) {
			case SMALL:
				num = 1;
				break;
			case MEDIUM:
				num = 3;
				break;
			case LARGE:
				num = 7;
				break;
			}
			
			if (use) {
				pd += num;
			} else {
				notPD += num;
			}
		}
		
		return pd >= notPD;
	}
}
