/*
 * What steers a missile or fuses a projectile: advanced by the engine each frame.
 */
package com.fs.starfarer.api.combat;

public interface MissileAIPlugin {
	void advance(float amount);
}
