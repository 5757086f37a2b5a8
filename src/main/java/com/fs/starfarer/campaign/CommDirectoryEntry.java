/*
 * One directory entry: a type plus the object it refers to, with a unique id generated when the
 * entry is created. Only mission board entries supply their own title, text and sprite. Every
 * other type returns null from those methods, so callers must get display data elsewhere.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CommDirectoryEntryAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

public class CommDirectoryEntry implements CommDirectoryEntryAPI, DoNotObfuscate {
	/**
	 * Assigned once at creation and never changed; CommDirectory uses it to find and remove
	 * entries.
	 */
	private java.lang.String id = Misc.genUID();
	
	private EntryType type;
	private Object entryData;
	
	public CommDirectoryEntry(EntryType type, Object entry) {
		this.type = type;
		this.entryData = entry;
	}
	
	public java.lang.String getId() {
		return id;
	}



	public EntryType getType() {
		return type;
	}



	public Object getEntryData() {
		return entryData;
	}

	public java.lang.String getTitle() {
		if (type == EntryType.MISSION_BOARD) {
			return "任务";
		}
		return null;
	}
	
	public java.lang.String getText() {
		if (type == EntryType.MISSION_BOARD) {
			return "你已知的可执行任务, 包括通过公开或通过其他手段得知的.";
		}
		return null;
	}
	
	public java.lang.String getSpriteName() {
		if (type == EntryType.MISSION_BOARD) {
			// Looked up from settings on each call rather than cached.
			return StarfarerSettings.getSpriteName("campaignMissions", "mission_board");
		}
		return null;
	}

	public void setType(EntryType type) {
		this.type = type;
	}

	public void setEntryData(Object entryData) {
		this.entryData = entryData;
	}

}
