/*
 * The player character as the engine keeps it: the person, a memory for rules, and whether the
 * campaign runs in iron mode (one save that is overwritten).
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.rpg.Person;
import com.fs.util.DoNotObfuscate;

public class PlayerCharacterData implements DoNotObfuscate {
	private Person person = new Person("steady");
	private Memory memory;
	private boolean ironMode = false;

	public PlayerCharacterData() {
		person.setFaction("player");
	}

	public Person getPerson() {
		return person;
	}

	public boolean isIronMode() {
		return ironMode;
	}

	public MemoryAPI getMemory() {
		return getMemoryWithoutUpdate();
	}

	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) memory = new Memory();
		return memory;
	}
}
