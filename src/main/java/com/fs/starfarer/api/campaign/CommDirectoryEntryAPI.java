/*
 * One entry of a comm directory.
 */
package com.fs.starfarer.api.campaign;

public interface CommDirectoryEntryAPI {
	public static enum EntryType {
		PERSON,
		MISSION_BOARD,
	}

	String getId();
	EntryType getType();
	/** The person of a PERSON entry; null for the mission board. */
	Object getEntryData();
	/** The mission board's title; null for a person. */
	String getTitle();
}
