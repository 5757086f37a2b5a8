/*
 * Turns a heading, a speed fraction and an optional facing into engine commands each frame;
 * ShipNavigator feeds it, BasicEngineAI is the one there is.
 */
package com.fs.starfarer.combat.ai.movement;

public interface EngineAI {
	void setDesiredHeading(float heading, float maxSpeed);

	void setDesiredFacing(float facing);

	void setAvoidingCollision(boolean avoidingCollision);

	void advance(float amount);
}
