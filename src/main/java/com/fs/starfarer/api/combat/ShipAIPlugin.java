/*
 * The pilot of a ship that no player flies: each frame it gives the ship its commands.
 */
package com.fs.starfarer.api.combat;

public interface ShipAIPlugin {
	void advance(float amount);

	/** A fighter asks whether it should go back to its carrier to rearm and repair. */
	boolean needsRefit();
}
