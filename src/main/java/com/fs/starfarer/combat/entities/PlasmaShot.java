/*
 * An energy weapon's bolt: flies and hits like a projectile, and is taken out of the engine as
 * soon as it has hit.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.specs.ProjectileSpec;

import org.lwjgl.util.vector.Vector2f;

public class PlasmaShot extends BallisticProjectile {

	public PlasmaShot(ProjectileSpec spec, BeamWeaponSystem weapon, Ship source, Vector2f from, float angle) {
		super(spec, weapon, source, from, angle);
	}
}
