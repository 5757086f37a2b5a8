/*
 * A person: personality, faction, skill-driven stats and a memory for rules and scripts.
 */
package com.fs.starfarer.rpg;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.util.DoNotObfuscate;

/**
 * A character with a personality string, a faction id and stats. The memory used by rules and
 * scripts is created on first request, and advance steps it only after that.
 */
public class Person implements PersonAPI, DoNotObfuscate {
	private String personality;
	private String factionId;
	private CharacterStats stats = new CharacterStats();
	private Memory memory;

	public Person(String personality) {
		this.personality = personality;
	}

	public String getPersonality() {
		return personality;
	}

	public String getFactionId() {
		return factionId;
	}

	public void setFaction(String factionId) {
		this.factionId = factionId;
	}

	public CharacterStats getStats() {
		return stats;
	}

	/**
	 * Creates the memory on the first call and returns that same object on every later call.
	 */
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) memory = new Memory();
		return memory;
	}

	public void advance(float amount) {
		// A person whose memory was never requested has nothing to advance.
		if (memory != null) memory.advance(amount);
	}
}
