/*
 * Finds the mods in the mods folder (each a folder with a mod_info.json naming its id and name)
 * and keeps which of them are enabled in mods/enabled_mods.json.
 */
package com.fs.starfarer.launcher;

import com.fs.starfarer.loading.LoadingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class ModManager {
	private static Logger log = Logger.getLogger(ModManager.class);
	public static final File MODS_DIR = new File(System.getProperty("fs.mods", "mods"));
	private static final File ENABLED_FILE = new File(MODS_DIR, "enabled_mods.json");

	public static class ModSpec {
		private String id, name, path;
		private List<String> fullOverrides = new ArrayList<String>();

		public ModSpec(File dir, JSONObject info) {
			id = info.optString("id", dir.getName());
			name = info.optString("name", id);
			path = dir.getPath();
			JSONArray replace = info.optJSONArray("replace");
			for (int i = 0; replace != null && i < replace.length(); i++) fullOverrides.add(replace.optString(i));
		}

		public String getId() { return id; }
		public String getName() { return name; }
		public String getPath() { return path; }
		/** Resource paths this mod replaces whole instead of merging into the core ones. */
		public List<String> getFullOverrides() { return fullOverrides; }
	}

	private static ModManager instance = new ModManager();

	public static ModManager getInstance() {
		return instance;
	}

	public List<ModSpec> getAvailableMods() {
		List<ModSpec> result = new ArrayList<ModSpec>();
		File[] dirs = MODS_DIR.listFiles();
		if (dirs == null) return result;
		Arrays.sort(dirs);
		for (File dir : dirs) {
			File info = new File(dir, "mod_info.json");
			if (!info.isFile()) continue;
			try {
				result.add(new ModSpec(dir, LoadingUtils.loadJson(info.getPath(), new FileInputStream(info))));
			} catch (Exception e) {
				log.warn("Skipping mod [" + dir + "]: " + e.getMessage());
			}
		}
		return result;
	}

	public List<String> getEnabledModIds() {
		List<String> result = new ArrayList<String>();
		if (!ENABLED_FILE.isFile()) return result;
		try {
			JSONArray ids = LoadingUtils.loadJson(ENABLED_FILE.getPath(), new FileInputStream(ENABLED_FILE)).getJSONArray("enabledMods");
			for (int i = 0; i < ids.length(); i++) result.add(ids.getString(i));
		} catch (Exception e) {
			log.warn("Could not read [" + ENABLED_FILE + "]: " + e.getMessage());
		}
		return result;
	}

	public List<ModSpec> getEnabledMods() {
		List<String> ids = getEnabledModIds();
		List<ModSpec> result = new ArrayList<ModSpec>();
		for (ModSpec mod : getAvailableMods()) {
			if (ids.contains(mod.getId())) result.add(mod);
		}
		return result;
	}

	public void setEnabledMods(Collection<String> ids) throws IOException {
		MODS_DIR.mkdirs();
		try (Writer out = new FileWriter(ENABLED_FILE)) {
			out.write(new JSONObject().put("enabledMods", new JSONArray(ids)).toString(2));
		}
	}

	/** Makes the pilot for a ship in battle (the combat AI's BasicShipAI unless a mod sets another). */
	public static interface ShipAIPicker {
		com.fs.starfarer.api.combat.ShipAIPlugin pick(com.fs.starfarer.api.fleet.FleetMemberAPI member, com.fs.starfarer.combat.entities.Ship ship);
	}

	/** The combat AI's pilot unless a mod registers its own. */
	private ShipAIPicker shipAIPicker = new ShipAIPicker() {
		public com.fs.starfarer.api.combat.ShipAIPlugin pick(com.fs.starfarer.api.fleet.FleetMemberAPI member, com.fs.starfarer.combat.entities.Ship ship) {
			return new com.fs.starfarer.combat.ai.BasicShipAI(ship);
		}
	};

	public void setShipAIPicker(ShipAIPicker picker) {
		this.shipAIPicker = picker;
	}

	/** The pilot for a ship that no player flies. */
	public com.fs.starfarer.api.combat.ShipAIPlugin pickShipAIPlugin(com.fs.starfarer.api.fleet.FleetMemberAPI member, com.fs.starfarer.combat.entities.Ship ship) {
		return shipAIPicker == null ? null : shipAIPicker.pick(member, ship);
	}
}
