/*
 * Refills a weapon's ammunition over time at its spec's reload rate (ammoPerSec in the .wpn file;
 * weapons without it never reload).
 */
package com.fs.starfarer.combat.systems;

public class AmmoTracker {
	private final BeamWeaponSystem weapon;
	private float partial = 0f;

	public AmmoTracker(BeamWeaponSystem weapon) {
		this.weapon = weapon;
	}

	/** Rounds regained per second. */
	public float getReloadRate() {
		return weapon.getSpec().getAmmoPerSecond();
	}

	public void advance(float amount) {
		if (!weapon.usesAmmo() || getReloadRate() <= 0 || weapon.getAmmo() >= weapon.getMaxAmmo()) {
			partial = 0f;
			return;
		}
		partial += getReloadRate() * amount;
		if (partial >= 1f) {
			int whole = (int) partial;
			partial -= whole;
			weapon.setAmmo(Math.min(weapon.getMaxAmmo(), weapon.getAmmo() + whole));
		}
	}
}
