/*
 * The loading step of the game start, in parts that the loading screen runs one per frame:
 * scripts, hull styles, projectiles then weapons, hulls, ship_data.csv, then skins (a skin clones
 * its parent with the CSV stats applied), ship names, the missions of the mission list, mission
 * variants from the save directory, skills and ranks, hull mods, fighter wings, commodities, market conditions and submarkets,
 * terrain, planet types, objectives, comm contacts, campaign events and their reports, sound and music specs (the
 * title music starts then), and particle clouds, each read into SpecStore. CSV rows from later
 * sources (mods) replace core rows with the same id; JSON files are merged over the core ones.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.loading.CampaignPingSpec;

import com.fs.starfarer.audio.MusicManager;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.CampaignEventSpec;
import com.fs.starfarer.loading.specs.ContactSpec;
import com.fs.starfarer.loading.specs.CopyableSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec2;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipSystemSpec;
import com.fs.starfarer.loading.specs.MusicSpec;
import com.fs.starfarer.loading.specs.ObjectiveSpec;
import com.fs.starfarer.loading.specs.ParticleCloudSpec;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.loading.specs.SoundSpec;
import com.fs.starfarer.loading.specs.TerrainSpec;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.title.missions.Mission;
import com.fs.util.ResourceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own besides the logger; every part writes into shared static registries
 * (SpecStore, VariantRegistry, ReportRegistry), so a part can rely on whatever the parts before it
 * in getParts have stored.
 */
public class LoadingStep {
	private static Logger log = Logger.getLogger(LoadingStep.class);

	/** The parts in loading order. */
	public static List<LoadingState.Part> getParts() {
		// The list order is the run order and carries dependencies: loadHullData and loadHullSkins
		// come after loadHulls, startMusic after loadSounds, and logCounts last so it counts what
		// every earlier part stored. Each method reference must fit LoadingState.Part, so that
		// interface's method has to allow the checked Exception these methods throw. Arrays.asList
		// gives a fixed-size list, so callers cannot add or remove parts from it.
		return Arrays.asList(LoadingStep::loadScripts, LoadingStep::loadHullStyles,
				WeaponSpecLoader::loadProjectiles, WeaponSpecLoader::loadWeapons, ShipHullSpecLoader::loadHulls,
				ShipHullSpreadsheetLoader::loadHullData, ShipHullSpecLoader::loadHullSkins, ShipNameStore::loadNames,
				LoadingStep::loadMissions, VariantRegistry::loadMissionVariants, LoadingStep::loadSkills, LoadingStep::loadHullMods, LoadingStep::loadShipSystems, LoadingStep::loadVariants, FighterWingIndex::loadWings, LoadingStep::loadEconomySpecs,
				LoadingStep::loadCampaignSpecs, LoadingStep::loadSounds, LoadingStep::startMusic, LoadingStep::loadParticleClouds,
				LoadingStep::logCounts);
	}

	private static void loadScripts() throws Exception {
		// Scanning comes before compiling, and scripts are the first part of all, ahead of every
		// spec part.
		ScriptStore.scanScripts();
		ScriptStore.compileAll();
	}

	private static void loadHullStyles() throws Exception {
		JSONObject styles = LoadingUtils.loadMergedJson("data/config/hull_styles.json");
		// ids sorts the keys, so styles enter SpecStore in alphabetical id order, which is the
		// order getAllSpecs later returns; a key whose value is not an object makes getJSONObject
		// throw and ends the part.
		for (String id : ids(styles)) SpecStore.putSpec(HullStyleSpec.class, id, new HullStyleSpec(id, styles.getJSONObject(id)));
	}

	/** The missions of data/missions/mission_list.csv, each from its folder's mission.json. */
	private static void loadMissions() throws Exception {
		// Specs are put in the order rows returns them, and SpecStore keeps insertion order, so
		// getMissions lists missions in that order; putting an id already present replaces the
		// mission but keeps its place.
		for (JSONObject row : rows("data/missions/mission_list.csv")) {
			String id = row.getString("id");
			// The row id doubles as the folder name: id m1 reads data/missions/m1/mission.json.
			SpecStore.putSpec(Mission.class, id, new Mission(id, LoadingUtils.loadMergedJson("data/missions/" + id + "/mission.json")));
		}
	}

	private static void loadSkills() throws Exception {
		for (JSONObject row : rows("data/characters/skills/skill_data.csv")) {
			String id = row.getString("id");
			// A skill combines two sources: the JSON file named by its id supplies the body, and
			// the CSV row then supplies the name, description and flags below.
			SkillSpec skill = new SkillSpec(LoadingUtils.loadMergedJson("data/characters/skills/" + id + ".skill"));
			skill.setName(row.getString("name"));
			// Missing optional cells fall back: description to an empty string, sprite to null,
			// order to 0 and each flag to false; id and name are required, getString throwing
			// without them.
			skill.setDescription(row.optString("description"));
			skill.setSpriteName(row.optString("sprite", null));
			skill.setOrder((float) row.optDouble("order", 0));
			skill.setAptitudeEffect(row.optBoolean("aptitude"));
			skill.setCombatOfficerSkill(row.optBoolean("combat officer"));
			skill.setAdmiralSkill(row.optBoolean("admiral"));
			for (String tag : JsonHelper.getCsvWords(row, "tags")) skill.addTag(tag);
			SpecStore.putSpec(SkillSpec.class, id, skill);
			// an aptitude is also the entry the skills it governs point at
			if (skill.isAptitudeEffect()) {
				// The entry copies the name and description already set on the skill, so it must
				// be built after those setters, and it is stored under the skill's own id.
				SkillEntry entry = new SkillEntry();
				entry.setSkillId(id);
				entry.setTitle(skill.getName());
				entry.setTooltip(skill.getDescription());
				SpecStore.putSpec(SkillEntry.class, id, entry);
			}
		}
		// Ranks are a single spec under the fixed key ranks, read once after all skills.
		SpecStore.putSpec(RankRegistry.class, "ranks", new RankRegistry(LoadingUtils.loadMergedJson("data/characters/ranks.json")));
	}

	/** Ship systems from data/shipsystems/<id>.system. */
	private static void loadShipSystems() throws Exception {
		for (String path : LoadingUtils.listResourcesIn("data/shipsystems", "system")) {
			ShipSystemSpec spec = new ShipSystemSpec(LoadingUtils.loadJson(path));
			// Keyed by the id inside the file, not the file name, so two files with the same id
			// leave only the later one in listing order.
			SpecStore.putSpec(ShipSystemSpec.class, spec.getId(), spec);
		}
	}

	/** The stock variants (fitted ships) from data/variants/<id>.variant. */
	private static void loadVariants() throws Exception {
		for (String path : LoadingUtils.listResourcesIn("data/variants", "variant")) {
			HullVariantSpec variant = new HullVariantSpec(LoadingUtils.loadJson(path));
			variant.setSource(VariantSource.STOCK);
			VariantRegistry.putVariant(variant, true);
		}
	}

	private static void loadHullMods() throws Exception {
		for (JSONObject row : rows("data/hullmods/hull_mods.csv")) {
			// The whole row goes to the spec, whose constructor reads its own columns; the id
			// column alone chooses the key.
			SpecStore.putSpec(HullModSpec.class, row.getString("id"), new HullModSpec(row));
		}
	}

	private static void loadEconomySpecs() throws Exception {
		// Each CSV goes into the map of its own spec class, so the same id may appear in more than
		// one file without clashing.
		for (JSONObject row : rows("data/campaign/commodities.csv")) {
			SpecStore.putSpec(CommoditySpec.class, row.getString("id"), new CommoditySpec(row));
		}
		for (JSONObject row : rows("data/campaign/market_conditions.csv")) {
			SpecStore.putSpec(MarketConditionSpec.class, row.getString("id"), new MarketConditionSpec(row));
		}
		for (JSONObject row : rows("data/campaign/submarkets.csv")) {
			SpecStore.putSpec(SubmarketSpec.class, row.getString("id"), new SubmarketSpec(row));
		}
	}

	private static void loadCampaignSpecs() throws Exception {
		// One json variable is reused for several files; each is read and registered by sorted id
		// before the next is loaded.
		JSONObject json = LoadingUtils.loadMergedJson("data/config/terrain.json");
		for (String id : ids(json)) SpecStore.putSpec(TerrainSpec.class, id, new TerrainSpec(id, json.getJSONObject(id)));
		json = LoadingUtils.loadMergedJson("data/config/planets.json");
		for (String id : ids(json)) SpecStore.putSpec(PlanetSpec.class, id, new PlanetSpec(id, json.getJSONObject(id)));
		json = LoadingUtils.loadMergedJson("data/config/battle_objectives.json");
		for (String id : ids(json)) SpecStore.putSpec(ObjectiveSpec.class, id, new ObjectiveSpec(id, json.getJSONObject(id)));
		json = LoadingUtils.loadMergedJson("data/campaign/contacts.json");
		for (String id : ids(json)) SpecStore.putSpec(ContactSpec.class, id, new ContactSpec(id, json.getJSONObject(id)));
		json = LoadingUtils.loadMergedJson("data/campaign/events.json");
		for (String id : ids(json)) SpecStore.putSpec(CampaignEventSpec.class, id, new CampaignEventSpec(id, json.getJSONObject(id)));
		// Reports have no key: every row is appended to ReportRegistry under its event and stage,
		// so several rows for one stage all stay, in row order.
		for (JSONObject row : rows("data/campaign/reports.csv")) {
			EventReport report = new EventReport();
			report.setEventType(row.getString("event"));
			report.setEventStage(row.getString("stage"));
			// event, stage, probability, channel and subject are required, and a missing or
			// non-numeric probability throws; summary and assessment default to an empty string.
			report.setProbability((float) row.getDouble("probability"));
			report.setRelationship(JsonHelper.getEnum(row, "relationship", EventReport.Relationship.class, EventReport.Relationship.UNSET));
			report.setChannel(row.getString("channel"));
			report.setSubject(row.getString("subject"));
			report.setSummary(row.optString("summary"));
			report.setAssessment(row.optString("assessment"));
			// Empty or missing image, icon and sound cells are stored as null rather than as empty
			// strings.
			report.setImage(optPath(row, "image"));
			report.setIcon(optPath(row, "icon"));
			report.setSound(optPath(row, "sound"));
			for (String tag : JsonHelper.getCsvWords(row, "tags")) report.addTag(tag);
			ReportRegistry.addReport(report);
		}
		json = LoadingUtils.loadMergedJson("data/campaign/pings.json");
		// Unlike the specs above, a ping spec gets only its JSON object, not its id.
		for (String id : ids(json)) SpecStore.putSpec(CampaignPingSpec.class, id, new CampaignPingSpec(json.getJSONObject(id)));
	}

	private static void loadSounds() throws Exception {
		JSONObject json = LoadingUtils.loadMergedJson("data/config/sounds.json");
		for (String id : ids(json)) {
			// Sound specs are wrapped in HullStyleSpec2 and stored under that class, which is the
			// class logCounts counts as sounds.
			SpecStore.putSpec(HullStyleSpec2.class, id, new HullStyleSpec2(new SoundSpec(json.getJSONObject(id))));
		}
		json = LoadingUtils.loadMergedJson("data/config/music.json");
		for (String id : ids(json)) {
			// Each music id holds an array, so getJSONArray is used and an object value throws.
			SpecStore.putSpec(MusicSpec.class, id, new MusicSpec(json.getJSONArray(id)));
		}
	}

	/** The title music plays from here on, while the rest loads (nothing happens with sound off). */
	private static void startMusic() {
		// This part sits after loadSounds in getParts, so the sound and music specs are already
		// stored when init and playTitle run.
		MusicManager.init();
		MusicManager.playTitle();
	}

	private static void loadParticleClouds() throws Exception {
		JSONObject json = LoadingUtils.loadMergedJson("data/config/particle_clouds.json");
		for (String id : ids(json)) SpecStore.putSpec(ParticleCloudSpec.class, id, ParticleCloudSpec.fromJson(json.getJSONObject(id)));
	}

	private static void logCounts() {
		// Counts are read from the live maps at this moment, which is why this part runs last;
		// projectiles are counted under CopyableSpec, and variants from VariantRegistry's ids
		// rather than SpecStore.
		log.info("Loaded " + SpecStore.getAllSpecs(HullStyleSpec.class).size() + " hull styles, "
				+ SpecStore.getAllSpecs(CopyableSpec.class).size() + " projectiles, "
				+ SpecStore.getAllSpecs(WeaponSpec.class).size() + " weapons, "
				+ SpecStore.getAllSpecs(HullSpec.class).size() + " hulls, "
				+ SpecStore.getMissions().size() + " missions, "
				+ VariantRegistry.getVariantIds().size() + " variants, "
				+ SpecStore.getAllSpecs(FighterWingSpec.class).size() + " fighter wings, "
				+ SpecStore.getAllSpecs(SkillSpec.class).size() + " skills, "
				+ SpecStore.getAllSpecs(HullModSpec.class).size() + " hull mods, "
				+ SpecStore.getAllSpecs(CommoditySpec.class).size() + " commodities, "
				+ SpecStore.getAllSpecs(MarketConditionSpec.class).size() + " market conditions, "
				+ SpecStore.getAllSpecs(SubmarketSpec.class).size() + " submarkets, "
				+ SpecStore.getAllSpecs(TerrainSpec.class).size() + " terrain types, "
				+ SpecStore.getAllSpecs(PlanetSpec.class).size() + " planet types, "
				+ SpecStore.getAllSpecs(ObjectiveSpec.class).size() + " objectives, "
				+ SpecStore.getAllSpecs(ContactSpec.class).size() + " comm contacts, "
				+ SpecStore.getAllSpecs(CampaignEventSpec.class).size() + " campaign events, "
				+ SpecStore.getAllSpecs(ParticleCloudSpec.class).size() + " particle clouds, "
				+ SpecStore.getAllSpecs(HullStyleSpec2.class).size() + " sounds, "
				+ SpecStore.getAllSpecs(MusicSpec.class).size() + " music sets");
	}

	/** The rows of a CSV over all sources, a later source's row replacing an earlier one with the same id. */
	private static Iterable<JSONObject> rows(String path) throws Exception {
		JSONArray array = LoadingUtils.loadCsvPreferringMod("id", path, ResourceLoader.DEFAULT_PATH);
		List<JSONObject> result = new ArrayList<JSONObject>();
		// Copied into a list so callers can use for-each; an empty CSV gives an empty list, and
		// the callers' loops then store nothing.
		for (int i = 0; i < array.length(); i++) result.add(array.getJSONObject(i));
		return result;
	}

	/** A CSV cell naming a file or sound, null when empty. */
	private static String optPath(JSONObject row, String key) {
		// optString gives an empty string for a missing key, so a missing column and an empty cell
		// both end up as null.
		String value = row.optString(key);
		return value.isEmpty() ? null : value;
	}

	private static Iterable<String> ids(JSONObject json) {
		// A TreeSet sorts the ids in natural String order, uppercase before lowercase, so keys z,
		// B and a register as B, a, z whatever order the JSON held them in.
		return new TreeSet<String>(json.keySet());
	}
}
