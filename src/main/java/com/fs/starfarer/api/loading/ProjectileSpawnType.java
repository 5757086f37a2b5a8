/*
 * How a projectile weapon's shot comes into being.
 */
package com.fs.starfarer.api.loading;

public enum ProjectileSpawnType {
	BALLISTIC,
	BALLISTIC_AS_BEAM,
}
