/*
 * A person serving as an officer of the player's fleet.
 */
package com.fs.starfarer.rpg;

import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.util.DoNotObfuscate;

public class OfficerData implements OfficerDataAPI, DoNotObfuscate {
	private Person person;

	public OfficerData(Person person) {
		this.person = person;
	}

	public Person getPerson() {
		return person;
	}
}
