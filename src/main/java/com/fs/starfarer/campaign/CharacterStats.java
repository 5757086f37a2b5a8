/*
 * A character's skill-driven stats.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;

public class CharacterStats implements MutableCharacterStatsAPI {
	private long xp = 0;

	public void addXP(long xp) {
		this.xp += xp;
	}
}
