/*
 * A stat with a base value; getModifiedValue gives the value after its modifiers.
 */
package com.fs.starfarer.api.combat;

public class MutableStat {
	private float base;

	public MutableStat(float base) {
		this.base = base;
	}

	/** No modifier source exists yet, so this is the base value. */
	public float getModifiedValue() {
		return base;
	}
}
