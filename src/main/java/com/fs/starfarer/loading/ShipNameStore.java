/*
 * Keeps a static pool of ship names read from ship_names.json, where each top-level key is a group
 * holding an array of names. Random names are handed out with an optional authority prefix. Each
 * name is stored once, in the first group that lists it, with a use count shared across all
 * callers. Every pick bumps that count, and when numberDuplicates is set, repeat picks get an
 * ordinal suffix from Ordinals. Names must be loaded before any generate call, since picking from
 * an empty list fails.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.util.Ordinals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipNameStore {
	
	private static Logger log = Logger.getLogger(ShipNameStore.class);
	
	/**
	 * Maps each name to its entry; the key set keeps names unique across all groups.
	 */
	private static Map<String, NameEntry> entriesByName = new HashMap<String, NameEntry>();
	private static List<String> allNames = new ArrayList<String>();
	private static Map<String, List<String>> namesByGroup = new HashMap<String, List<String>>();

	/**
	 * When true, a name's second and later uses get an ordinal suffix; counts are still kept while
	 * this is false.
	 */
	public static boolean numberDuplicates = false;
	
	public static void loadNames() throws IOException, JSONException {
		JSONObject namesData = LoadingUtils.loadJson("data/strings/ship_names.json");
		
		String[] keys = namesData.length() == 0 ? new String[0] : JSONObject.getNames(namesData);
		for (String group : keys) {
			loadGroup(namesData, group);			
		}
		log.info(String.format("Loaded %d total ship names", allNames.size()));
	}

	private static void loadGroup(JSONObject tables, String group) throws JSONException {
		JSONArray names = tables.getJSONArray(group);
		
		List<String> groupNames = namesByGroup.get(group);
		if (groupNames == null) {
			groupNames = new ArrayList<String>();
			namesByGroup.put(group, groupNames);
		}
		
		int count = 0;
		for (int i = 0; i < names.length(); i++) {
			String name = names.getString(i);
			NameEntry entry = new NameEntry(name);
			// A name already seen, in this group or an earlier one, is skipped. It therefore
			// belongs only to the group that listed it first, and the logged count covers only new
			// names.
			if (!entriesByName.containsKey(entry.name)) {
				entriesByName.put(entry.name, entry);
				allNames.add(entry.name);
				groupNames.add(entry.name);
				count++;
			}
		}
		log.info(String.format("Loaded %d ship names for group %s", count, group));
	}

	public static String generateShipName(Ship ship) {
		return generateShipNameWithPrefix(ship, "ISS");
	}
	
	public static String generateShipNameForGroup(Ship ship, String authority, String group) {
		// Falls back to the full pool when the group is null, is "all" in any letter case, was
		// never loaded, or holds no names of its own.
		if (group == null || group.toLowerCase().equals("all") || !namesByGroup.containsKey(group)
				|| namesByGroup.get(group).isEmpty()) {
			return pickShipName(ship, authority, allNames);
		}
		return pickShipName(ship, authority, namesByGroup.get(group));
	}
	
	public static String generateShipNameWithPrefix(Ship ship, String authority) {
		return pickShipName(ship, authority, allNames);
	}
	
	private static String pickShipName(Ship ship, String authority, List<String> names) {
		// Draws a uniform index from 0 to size-1; an empty list makes names.get throw.
		int n = (int)(Math.random() * names.size());
		String name = names.get(n);
		NameEntry entry = entriesByName.get(name);
		entry.useCount++;
		// A null or empty authority gives the bare name with no prefix. For example, with
		// authority "ISS" and numberDuplicates on, the third pick of a name gives "ISS", the name,
		// and the ordinal for 3.
		if ("".equals(authority) || authority == null) {
			if (entry.useCount != 1 && numberDuplicates) {
				return entry.name + " " + Ordinals.toOrdinal(entry.useCount);
			}
			return entry.name;
		}
		if (entry.useCount != 1 && numberDuplicates) {
			return authority + " " + entry.name + " " + Ordinals.toOrdinal(entry.useCount);
		}
		return authority + " " + entry.name;
	}
	
	public static String generateFleetMemberNameForGroup(FleetMember member, String authority, String group) {
		if (group == null || group.toLowerCase().equals("all") || !namesByGroup.containsKey(group)
				|| namesByGroup.get(group).isEmpty()) {
			return generateFleetMemberNameFromList(member, authority, allNames);
		}
		return generateFleetMemberNameFromList(member, authority, namesByGroup.get(group));
	}
	public static String generateFleetMemberName(FleetMember member, String authority) {
		return generateFleetMemberNameFromList(member, authority, allNames);
	}
	public static String generateFleetMemberNameFromList(FleetMember member, String authority, List<String> names) {
		// Fighter wings are named from the hull name, the variant display name and a fixed suffix
		// instead of a pooled name, so no use count changes.
		if (member.isFighterWing()) {
			HullVariantSpec variant = member.getVariant();
			return variant.getHullSpec().getHullName() + " " + variant.getDisplayName() + " " + "联队";
		}
		
		int n = (int)(Math.random() * names.size());
		String name = names.get(n);
		NameEntry entry = entriesByName.get(name);
		entry.useCount++;
		
		if ("".equals(authority) || authority == null) {
			if (entry.useCount != 1 && numberDuplicates) {
				return entry.name + " " + Ordinals.toOrdinal(entry.useCount);
			}
			return entry.name;
		}		

		if (entry.useCount != 1 && numberDuplicates) {
			return authority + " " + entry.name + " " + Ordinals.toOrdinal(entry.useCount);
		}
		return authority + " " + entry.name;
	}
	
	
	private static class NameEntry {
		String name;
		int useCount;
		private NameEntry(String name) {
			this.name = name;
		}
		
	}

}
