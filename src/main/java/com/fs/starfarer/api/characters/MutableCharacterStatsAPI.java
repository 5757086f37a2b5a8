/*
 * The changeable stats of a character (skills), which change ordnance point costs and limits.
 */
package com.fs.starfarer.api.characters;

public interface MutableCharacterStatsAPI {
	/** Adds experience points. */
	void addXP(long xp);
	int getLevel();
}
