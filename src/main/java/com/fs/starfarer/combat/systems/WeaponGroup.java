/*
 * Weapons a ship fires together: the selected group fires where the pilot aims; a group on
 * autofire picks the nearest enemy in range by itself.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class WeaponGroup {
	private List<BeamWeaponSystem> weapons = new ArrayList<BeamWeaponSystem>();
	private WeaponGroupType type = WeaponGroupType.LINKED;
	private boolean autofire = false;
	private Ship ship;
	private Ship autofireTarget;

	public void setType(WeaponGroupType type) {
		this.type = type;
	}

	public WeaponGroupType getType() {
		return type;
	}

	public void addWeapon(BeamWeaponSystem weapon) {
		weapons.add(weapon);
		weapon.setGroup(this);
	}

	public List<BeamWeaponSystem> getWeapons() {
		return weapons;
	}

	public void setShip(Ship ship) {
		this.ship = ship;
	}

	public void toggleOn() {
		autofire = true;
	}

	public void toggleOff() {
		autofire = false;
	}

	public void toggle() {
		autofire = !autofire;
	}

	public boolean isFiringAtWill() {
		return autofire;
	}

	/**
	 * An empty group has range 0, so autofire then takes only ships whose edge touches the ship's
	 * centre.
	 */
	public float getMaxRange() {
		float range = 0f;
		for (BeamWeaponSystem w : weapons) range = Math.max(range, w.getRange());
		return range;
	}

	public Ship getAutofireTarget() {
		return autofireTarget;
	}

	/**
	 * Aims and fires: at the pilot's point when one is given, else (on autofire) at the nearest
	 * visible enemy within range of each weapon.
	 */
	public void advance(float amount, Vector2f pilotTarget, boolean holdFire) {
		// Cleared every frame, so the target is never kept from an earlier frame when the pilot
		// aims or holds fire.
		autofireTarget = null;
		if (pilotTarget == null && autofire && !holdFire && ship != null) {
			autofireTarget = findTarget();
		}
		for (BeamWeaponSystem w : weapons) {
			// A pilot's point triggers every weapon whatever its range; the weapon itself checks
			// its arc.
			if (pilotTarget != null) {
				w.setTarget(pilotTarget, true);
			} else if (autofireTarget != null) {
				Vector2f loc = autofireTarget.getLocation();
				// Range counts to the target's edge: a weapon with range 500 fires at a ship of
				// radius 50 up to 550 from its centre.
				boolean inRange = Utils.getDistance(w.getLocation(), loc) <= w.getRange() + autofireTarget.getCollisionRadius();
				w.setTarget(loc, inRange && w.isInArc(loc));
			} else {
				// No target lets each weapon's aim return to rest and its trigger stay released.
				w.setTarget(null, false);
			}
			w.advance(amount);
		}
	}

	private Ship findTarget() {
		float range = getMaxRange();
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : CombatEngine.getInstance().getShips()) {
			// Skips the ship's own side, hulks, and any owner above 1.
			if (other.getOwner() == ship.getOwner() || other.isHulk() || other.getOwner() > 1) continue;
			// Distance is measured to the target's edge: a ship centred 600 away with radius 100
			// counts as 500.
			float d = Utils.getDistance(ship.getLocation(), other.getLocation()) - other.getCollisionRadius();
			if (d <= range && d < bestDist) {
				best = other;
				bestDist = d;
			}
		}
		return best;
	}
}
