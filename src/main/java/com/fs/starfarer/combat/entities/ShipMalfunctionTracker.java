/*
 * Works on one ship: it disables a random working engine or weapon module whenever its interval
 * timer fires, and applies 1 point of high-explosive damage on every update while charge is at or
 * below zero. update must be called each frame with the elapsed time. reduceCharge lowers the
 * charge from outside.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.entities.ship.HealthTracker;
import com.fs.starfarer.combat.entities.ship.HealthTracker.Disableable;
import com.fs.starfarer.combat.entities.ship.effects.WeaponRenderable;
import com.fs.starfarer.util.IntervalTracker;

public class ShipMalfunctionTracker {
	private Ship ship;
	
	private float charge = 0f;
	private float drainRate = 0f;
	
	private IntervalTracker disableTimer = new IntervalTracker(0.5f, 1.5f);
	
	public ShipMalfunctionTracker(Ship ship) {
		this.ship = ship;
		charge = ship.getMaxHitpoints() * 0.2f;
		drainRate = charge * 0.1f;
	}
	
	/**
	 * The timer is advanced first, then the charge drains. The damage lands at the ship's own
	 * location, with the ship as its source.
	 */
	public void update(float amount) {
		disableTimer.advance(amount);
		if (disableTimer.intervalElapsed()) {
			disableRandomComponent();
		}
		
		charge -= drainRate * amount;
		
		if (isDepleted()) {
			DamageInfo info = new DamageInfo(1f, false, DamageType.HIGH_EXPLOSIVE);
			ship.applyDamageInner(ship.getLocation(), info, false, true, amount, ship);
		}
	}
	
	public void checkStationSlot() {
		if (ship.getStationSlot() == null) {
			
		}
	}
	
	/**
	 * Candidates are engines and modules that are not yet disabled and can be damaged, added
	 * without explicit weights. The cast assumes both kinds implement Disableable, and a null pick
	 * disables nothing.
	 */
	private void disableRandomComponent() {
		WeightedRandomPicker<Object> picker = new WeightedRandomPicker<Object>();
		for (EngineController.ShipComponentAPI component : ship.getEngineController().getEngines()) {
			if (component.isDisabled() || !component.isDamageable()) continue;
			picker.add(component);
		}
		for (WeaponRenderable component : ship.getModules()) {
			if (component.isDisabled() || !component.isDamageable()) continue;
			picker.add(component);
		}
		
		Disableable w = (Disableable) picker.pick();
		if (w != null) {
			w.disable(true);
		}
	}
	
	
	/**
	 * There is no lower bound, so charge can go below zero and isDepleted then stays true.
	 */
	public void reduceCharge(float amount) {
		charge -= amount;
	}
	
	public boolean isDepleted() {
		if (charge <= 0f) {
			return true;
		}
		return false;
	}
}
