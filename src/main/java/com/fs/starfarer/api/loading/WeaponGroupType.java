/*
 * How the weapons of one group fire: together or in turn.
 */
package com.fs.starfarer.api.loading;

public enum WeaponGroupType {
	LINKED,
	ALTERNATING,
}
