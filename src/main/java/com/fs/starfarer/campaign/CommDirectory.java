/*
 * Keeps an ordered list of directory entries, each either the mission board or a person, and
 * returns each entry's id when it is added. People are matched by object identity, so adding the
 * same person twice returns the existing id, while every mission board call adds a new entry.
 * Entries can be removed by entry, by id or by person.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CommDirectoryAPI;
import com.fs.starfarer.api.campaign.CommDirectoryEntryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.rpg.Person;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

public class CommDirectory implements CommDirectoryAPI, DoNotObfuscate {
	
	private List<CommDirectoryEntry> entries = new ArrayList<CommDirectoryEntry>();
	
	public java.lang.String addMissionBoard() {
		CommDirectoryEntry entry = new CommDirectoryEntry(CommDirectoryEntryAPI.EntryType.MISSION_BOARD, null);
		entries.add(entry);
		return entry.getId();
	}
	
	public java.lang.String addPerson(PersonAPI person) {
		for (CommDirectoryEntry entry : entries) {
			if (entry.getEntryData() == person) {
				return entry.getId();
			}
		}
		CommDirectoryEntry entry = new CommDirectoryEntry(CommDirectoryEntryAPI.EntryType.PERSON, (Person)person);
		entries.add(entry);
		return entry.getId();
	}
	
	public List<CommDirectoryEntry> getEntries() {
		return entries;
	}
	
	/**
	 * A shallow copy: the list can be changed without affecting the directory, but the entries
	 * themselves are shared.
	 */
	public List<CommDirectoryEntryAPI> getEntriesCopy() {
		return new ArrayList<CommDirectoryEntryAPI>(entries);	
	}

	public void setEntries(List<CommDirectoryEntry> entries) {
		this.entries = entries;
	}

	public void removeEntry(CommDirectoryEntryAPI entryAPI) {
		if (entryAPI != null) {
			removeEntry(entryAPI.getId());
		}
	}
	
	public void removeEntry(java.lang.String id) {
		// Stops after the first match, because removing inside the for-each and then continuing
		// would break the iteration.
		for (CommDirectoryEntry entry : entries) {
			if (entry.getId().equals(id)) {
				entries.remove(entry);
				break;
			}
		}
	}
	
	public void removePerson(PersonAPI person) {
		// Iterates over a copy so that every entry for this person can be removed from the live
		// list in one pass.
		for (CommDirectoryEntry entry : new ArrayList<CommDirectoryEntry>(entries)) {
			if (entry.getType() == CommDirectoryEntryAPI.EntryType.PERSON && entry.getEntryData() == person) {
				entries.remove(entry);
			}
		}
	}

	public void clear() {
		entries.clear();
	}
}
