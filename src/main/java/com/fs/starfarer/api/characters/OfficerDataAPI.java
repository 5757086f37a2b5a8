/*
 * A person serving as an officer of the player's fleet.
 */
package com.fs.starfarer.api.characters;

public interface OfficerDataAPI {
	PersonAPI getPerson();
}
