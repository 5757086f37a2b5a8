/*
 * A pulse weapon (specClass "pulse"): it fires its projectile spec like any shot-firing weapon.
 */
package com.fs.starfarer.combat.entities.ship.effects;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.SimpleSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

public class BeamWeapon extends MissileWeapon {

	public BeamWeapon(SimpleSpec spec, WeaponSlot slot, Ship ship) {
		super(spec, slot, ship);
	}
}
