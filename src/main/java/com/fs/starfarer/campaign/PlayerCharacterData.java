/*
 * The player character as the engine keeps it: the person, a memory for rules, the hull mods
 * learned, and whether the campaign runs in iron mode (one save that is overwritten).
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.rpg.Person;
import com.fs.util.DoNotObfuscate;

import java.util.HashSet;
import java.util.Set;

public class PlayerCharacterData implements DoNotObfuscate {
	private Person person = new Person("steady");
	private Memory memory;
	private boolean ironMode = false;
	/** The hull mods the player has learned; nothing in the campaign teaches one yet. */
	private Set<String> hullMods = new HashSet<String>();

	public PlayerCharacterData() {
		person.setFaction("player");
	}

	public Person getPerson() {
		return person;
	}

	public boolean knowsHullMod(String id) {
		return hullMods.contains(id);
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
