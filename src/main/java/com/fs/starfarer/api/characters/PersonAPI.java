/*
 * A person of the campaign: the player character, a fleet commander, a ship's captain or a
 * market contact.
 */
package com.fs.starfarer.api.characters;

public interface PersonAPI {
	MutableCharacterStatsAPI getStats();

	/** How the person fights and negotiates ("steady", "aggressive", ...). */
	String getPersonality();

	void setFaction(String factionId);
}
