/*
 * Controls a charged weapon by feeding a fire flag into a ChargeTracker it also listens to, so
 * charge transitions create and destroy the host's beam. Each update may first freeze time while
 * the host is venting. In burst mode it then moves through READY, BURST and COOLDOWN. It then
 * takes energy for each second of firing through the host, and finally updates the charge with
 * whatever fire flag is left.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

import com.fs.starfarer.settings.StarfarerSettings;

public class BurstWeaponTracker implements ChargeTracker.ChargeListener {

	public static interface WeaponHost {
		boolean beamExists();
		int getAmmo();
		boolean usesAmmo();
		boolean isBeamFireOnlyOnFullCharge();
		boolean deductEnergy(float amount);
		boolean deductOneAmmo();
		boolean isOverloadedOrVenting();
		float getTimeSpentVentingOrOverloaded();
		void createBeam();
		void destroyBeam();
	}
	
	private float energyCost;
	private ChargeTracker charge;
	
	private float burstDuration = 0f;
	private float cooldownDuration = 0f;
	
	private float dischargeTime;
	
	private boolean burstMode = false;
	
	private float burstTimer = 0f;
	private float cooldownTimer = 0f;
	private WeaponHost host;
	
	private BurstState state = BurstState.READY;
	
	public BurstWeaponTracker(float chargeTime, float dischargeTime, 
							  float energyCost, 
							  WeaponHost host) {
		this.dischargeTime = dischargeTime;
		charge = new ChargeTracker(chargeTime, dischargeTime, true, true, this);
		this.energyCost = energyCost;
		this.host = host;
	}
	
	/**
	 * 
	 * @param chargeTime charging up to max size
	 * @param dischargeTime releasing partial or full charge
	 * @param burstTime duration of burst
	 * @param cooldownDuration duration after burst
	 * @param energyCost energy drained per second while firing
	 * @param host the weapon being tracked
	 */
	public BurstWeaponTracker(float chargeTime, float dischargeTime, 
							  float burstTime, float cooldownDuration, 
							  float energyCost, 
							  WeaponHost host) {
		this.dischargeTime = dischargeTime;
		// Burst time includes the charge-up: chargeTime 0.5 and burstTime 2 give a 2.5 s burst.
		this.burstDuration = burstTime + chargeTime;
		this.cooldownDuration = cooldownDuration;
		charge = new ChargeTracker(chargeTime, dischargeTime, true, true, this);
		this.energyCost = energyCost;
		this.host = host;
		burstMode = true;
	}
	
	
	public BurstState getBurstState() {
		return state;
	}
	
	public void update(boolean fire, float dt) {
		// Zeroing dt stops all timers while the host has only just begun venting or overloading,
		// cooldown is still pending and the charge is idle.
		if (host.isOverloadedOrVenting() && host.getTimeSpentVentingOrOverloaded() < StarfarerSettings.getVentingCooldownDelay() &&
			getCooldownRemaining() > 0 && 
			getChargeState() == ChargeState.IDLE) {
			dt = 0f; // show small delay from when venting vs. cooldown finishes
		}
		
		
		if (burstMode) {
			if (fire && state == BurstState.READY && !host.isOverloadedOrVenting()) {
				// One ammo is taken per burst; without ammo the burst never starts.
				if (host.usesAmmo() && !host.deductOneAmmo()) {
					fire = false;
				} else {
					state = BurstState.BURST;
					burstTimer = 0f;
				}
			} 
			else if (host.isOverloadedOrVenting() && charge.getState() != ChargeState.IDLE) {
				charge.reset();
				state = BurstState.COOLDOWN;
			}
			
			float overflow = 0f;
			if (state == BurstState.BURST) {
				burstTimer += dt;
				// The burst forces fire on until burstDuration passes; time past it is carried
				// into the cooldown timer in the same update.
				if (burstTimer > burstDuration) {
					state = BurstState.COOLDOWN;
					overflow = burstTimer - burstDuration;
					burstTimer = 0f;
					cooldownTimer = 0f;
					fire = false;
				} else {
					// just always fire 
					fire = true;
				}
			}
			
			if (state == BurstState.COOLDOWN) {
				fire = false;
				
				cooldownTimer += dt + overflow;
				
				ChargeState chargeState = charge.getState();
				// Ready only after more than cooldownDuration plus dischargeTime and an idle
				// charge; cooldown 3 and discharge 1 need more than 4 s.
				if (cooldownTimer > cooldownDuration + dischargeTime && chargeState == ChargeState.IDLE) {
					burstTimer = 0f;
					cooldownTimer = 0f;
					state = BurstState.READY;
				}
			}
		}
		
		
		
		if (fire) {
			// energyCost is per second; a failed deduction drops fire, so the charge releases. In
			// READY, fire is also dropped when ammo is used up.
			float cost = energyCost * dt;
			if (burstMode && state == BurstState.READY) {
				if (host.usesAmmo() && host.getAmmo() <= 0) {
					fire = false;
				} else {
					if (!host.deductEnergy(cost)) {
						fire = false;
					}
				}
			} else {
				if (!host.deductEnergy(cost)) {
					fire = false;
				}
			}
			
		}
		
		charge.update(fire, dt);
	}

	public float getBurstDuration() {
		return burstDuration;
	}

	public float getCooldownDuration() {
		return cooldownDuration;
	}
	
	public boolean isBurstMode() {
		return burstMode;
	}
	
	public float getCooldownRemaining() {
		if (state == BurstState.COOLDOWN) {
			return Math.max(0, cooldownDuration - cooldownTimer);
		}
		return 0f;
	}
	public void setCooldownRemaining(float t) {
		if (state == BurstState.COOLDOWN) {
			// t counts toward the READY threshold, which includes dischargeTime, while
			// getCooldownRemaining counts only to cooldownDuration; cooldown 3, discharge 1 and t
			// 2 set the timer to 2.
			cooldownTimer = Math.max(0, cooldownDuration + dischargeTime - t);
		}
	}
	
	
	
	
	
	/**
	 * Maps charge to 0..1: idle is 0, active is 1, discharging gives the unspent part of the
	 * discharge, and charging gives the charge ratio.
	 */
	public float getChargeLevel() {
		ChargeState state = charge.getState();
		if (state == ChargeState.IDLE) {
			return 0f;
		} else if (state == ChargeState.ACTIVE) {
			return 1f;
		} else if (state == ChargeState.CHARGING_DOWN) {
			return 1f - charge.getDischargeRatio();
		} else {
			return charge.getChargeRatio();
		}
	}
	
	
	public ChargeState getChargeState() {
		return charge.getState();
	}
	
	@Override
	public void onStateChange(ChargeState from, ChargeState to) {
		// The beam appears when charging starts from idle, or only on reaching ACTIVE if the host
		// fires on full charge; any transition into IDLE destroys it. A resume from CHARGING_DOWN
		// creates none.
		if (to == ChargeState.CHARGING_UP) {
			if (from == ChargeState.IDLE && !host.isBeamFireOnlyOnFullCharge() && !host.beamExists()) {
				host.createBeam();
			}
		} 
		else if (from == ChargeState.CHARGING_UP && to == ChargeState.ACTIVE && host.isBeamFireOnlyOnFullCharge() && !host.beamExists()) {
			host.createBeam();
		}
		else if (to == ChargeState.IDLE) {
			host.destroyBeam();
		}
	}


	public static enum BurstState {
		READY,
		BURST,
		COOLDOWN
	}
}
