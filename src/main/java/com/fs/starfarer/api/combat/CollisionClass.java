/*
 * What an entity collides with: ships, fighters, shots that do or do not hit their own side, rays.
 */
package com.fs.starfarer.api.combat;

public enum CollisionClass {
	NONE,
	SHIP,
	FIGHTER,
	STAR,
	HITS_SHIPS_AND_ASTEROIDS,
	PROJECTILE_FF,
	PROJECTILE_NO_FF,
	PROJECTILE_FIGHTER,
	MISSILE_FF,
	MISSILE_NO_FF,
	RAY,
	RAY_FIGHTER,
}
