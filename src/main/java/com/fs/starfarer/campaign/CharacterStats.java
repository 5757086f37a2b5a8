/*
 * A character's skill-driven stats.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;

public class CharacterStats implements MutableCharacterStatsAPI {
	private long xp = 0;
	/** The character's level; nothing in this build raises it yet. */
	private int level = 1;

	public int getLevel() {
		return level;
	}

	public void addXP(long xp) {
		this.xp += xp;
	}

	/**
	 * Applies the commander's fleet-wide skill effects to a ship's stats; the skills of this build
	 * have no fleet-wide effects, so the stats stay as they are.
	 */
	public void applyFleetwideToStats(com.fs.starfarer.combat.entities.ship.ShipStats stats, com.fs.starfarer.api.combat.ShipAPI.HullSize hullSize) {
	}
}
