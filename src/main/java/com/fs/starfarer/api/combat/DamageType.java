/*
 * The kind of damage a hit deals.
 */
package com.fs.starfarer.api.combat;

public enum DamageType {
	KINETIC,
	HIGH_EXPLOSIVE,
	ENERGY,
	OTHER,
}
