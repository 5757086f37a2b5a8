/*
 * Holds the outcome of one accident: its severity, its texts, and at most four loss entries. The
 * risk classes fill the entries through addEntry, and describe and describeEntries read them back
 * as text. Cargo losses merge by item type and payload, so repeated losses of the same goods stay
 * a single entry.
 */
package com.fs.starfarer.campaign.accidents;

import java.util.ArrayList;
import java.util.List;

public class Accident {
	
	private AccidentRisk.Severity severity;
	private String description;
	private String title;
	private String remedy;
	private List<AccidentEntry> entries = new ArrayList<AccidentEntry>();
	public Accident(AccidentRisk.Severity severity, String description, String title, String remedy) {
		this.severity = severity;
		this.description = description;
		this.title = title;
		this.remedy = remedy;
	}
	/**
	 * @return the remedy
	 */
	public String getRemedy() {
		return remedy;
	}
	
	/**
	 * Human-readable comma-separated entry list.
	 */
	public String describeEntries() {
		List<String> list = new ArrayList<String>();
		for (AccidentEntry entry : entries) {
			// Entries that share a description are listed once, in first-seen order.
			if (list.contains(entry.getDescription())) continue;
			list.add(entry.getDescription());
		}
		
		String result = description;
		int num = list.size();
		for (int i = 0; i < num; i++) {
			String item = list.get(i);
			// The items are joined as "A", "A 和 B" or "A, B, 和 C": the last of two or more items
			// gets the conjunction, with a comma only when there are three or more.
			if ((i == num - 1) && num > 1) {
				if (num == 2) {
					result += " 和 " + item;
				} else {
					result +=", " + "和 " + item;
				}
			} else {
				if (i == 0) {
					result += " " + item;
				} else {
					result +=", " + item;
				}
			}
		}
		result += ".";
		return result;
	}
	
	public String describe() {
		String result = "";
		List<String> list = new ArrayList<String>();
		for (AccidentEntry entry : entries) {
			if (list.contains(entry.getName())) continue;
			list.add(entry.getName());
		}
		for (String s : list) {
			result += s + ", ";
		}
		// This strips the trailing comma and space; with no entries, result stays empty and the
		// no-loss text is used.
		if (result.length() > 2) {
			result = result.substring(0, result.length() - 2);
		} else {
			result = "没有损失";
		}
		
		switch (severity) {
		case MINOR:
			return  "轻微事故: " + result;
		case MAJOR:
			return  "重大事故: " + result;
		case CRITICAL:
			return  "灾难事故: " + result;
		default:
			return  "没有事故 (" + result + ")";
		}
	}
	
	/**
	 * Cargo losses of the same type and payload are merged into one entry.
	 */
	public void addEntry(AccidentEntry entry) {
		if (entry instanceof AccidentItemEntry) {
			AccidentItemEntry newEntry = (AccidentItemEntry)entry;
			// A merge adds the new quantity into the existing entry and returns before the cap
			// check, so merges still happen when four entries are already held.
			for (AccidentEntry oldEntry : entries) {
				if (oldEntry instanceof AccidentItemEntry) {
					AccidentItemEntry item = (AccidentItemEntry)oldEntry;
					boolean item1Equals = newEntry.getCargoItemType() == item.getCargoItemType();
					boolean item2Equals = (newEntry.getPayload() == null && item.getPayload() == null) ||
										  (newEntry.getPayload() != null && item.getPayload() != null &&
												  newEntry.getPayload().equals(item.getPayload()));
					if (item1Equals && item2Equals) {
						item.setQuantity(item.getQuantity() + newEntry.getQuantity());
						return;
					}
				}
			}
		}
		
		// Once four entries are held, any new entry that does not merge is silently dropped.
		if (canAddEntry()) {
			entries.add(entry);
		}
	}
	
	boolean canAddEntry() {
		if (entries.size() < 4) {
			return true;
		}
		return false;
	}
	
	public List<AccidentEntry> getEntries() {
		return entries;
	}
	
	public AccidentRisk.Severity getSeverity() {
		return severity;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
