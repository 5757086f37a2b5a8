/*
 * Something the battle map runs every frame (paused or not) once it knows the map.
 */
package com.fs.starfarer.combat.map;

public interface MapUpdater {
	void setMap(BattleMap map);
	void advance(float amount);
}
