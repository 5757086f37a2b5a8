/*
 * Map hooks: setMap runs on each applyPendingChanges, advance every frame, paused ones included.
 */
package com.fs.starfarer.combat.map;

import com.fs.starfarer.util.input.InputEventList;

public interface MapPlugin {
	void setMap(BattleMap map);
	void advance(float amount, InputEventList events);
}
