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
}
