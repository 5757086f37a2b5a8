/*
 * The parts of a ship that carry out its commands: its engines, whose state (flamed out, turn
 * rates) a controller reads.
 */
package com.fs.starfarer.combat.entities.ship;

public interface ShipComponents {
	boolean isFlamedOut();

	float getEffectiveMaxSpeed();

	float getTurnDeceleration();
}
