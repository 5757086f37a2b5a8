/*
 * A ship's shield; holds the shield type names.
 */
package com.fs.starfarer.api.combat;

public interface ShieldAPI {

	public static enum ShieldType {
		NONE,
		FRONT,
		OMNI,
		PHASE,
	}
}
