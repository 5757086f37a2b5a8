/*
 * Something that steers an entity each frame (a ship, a missile, a drone).
 */
package com.fs.starfarer.combat.ai;

public interface AI {
	void advance(float amount);
	void render();
}
