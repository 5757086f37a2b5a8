/*
 * The comm directory of a market: the people and the mission board one can contact there.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;

import java.util.List;

public interface CommDirectoryAPI {
	List<CommDirectoryEntryAPI> getEntriesCopy();
	String addPerson(PersonAPI person);
}
