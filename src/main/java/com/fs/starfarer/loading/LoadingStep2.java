/*
 * The scripts-and-campaign half of the loading step: compiles the scripts, then reads skills,
 * ranks, commodities, market conditions, submarkets, terrain, planet types, battle objectives, comm
 * contacts, campaign events and particle clouds into SpecStore. CSV rows from later sources (mods)
 * replace core rows with the same id; JSON files are merged over the core ones.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.CampaignEventSpec;
import com.fs.starfarer.loading.specs.ContactSpec;
import com.fs.starfarer.loading.specs.ObjectiveSpec;
import com.fs.starfarer.loading.specs.ParticleCloudSpec;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.loading.specs.TerrainSpec;
import com.fs.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoadingStep2 {
	private static Logger log = Logger.getLogger(LoadingStep2.class);

	public static void loadGameData() throws Exception {
		ScriptStore.scanScripts();
		ScriptStore.compileAll();

		for (JSONObject row : rows("data/characters/skills/skill_data.csv")) {
			String id = row.getString("id");
			SkillSpec skill = new SkillSpec(LoadingUtils.loadMergedJson("data/characters/skills/" + id + ".skill"));
			skill.setName(row.getString("name"));
			skill.setDescription(row.optString("description"));
			skill.setSpriteName(row.optString("sprite", null));
			skill.setOrder((float) row.optDouble("order", 0));
			skill.setAptitudeEffect(row.optBoolean("aptitude"));
			skill.setCombatOfficerSkill(row.optBoolean("combat officer"));
			skill.setAdmiralSkill(row.optBoolean("admiral"));
			for (String tag : row.optString("tags").split(",")) {
				if (!tag.trim().isEmpty()) skill.addTag(tag.trim());
			}
			SpecStore.putSpec(SkillSpec.class, id, skill);
			// an aptitude is also the entry the skills it governs point at
			if (skill.isAptitudeEffect()) {
				SkillEntry entry = new SkillEntry();
				entry.setSkillId(id);
				entry.setTitle(skill.getName());
				entry.setTooltip(skill.getDescription());
				SpecStore.putSpec(SkillEntry.class, id, entry);
			}
		}
		SpecStore.putSpec(RankRegistry.class, "ranks", new RankRegistry(LoadingUtils.loadMergedJson("data/characters/ranks.json")));

		for (JSONObject row : rows("data/campaign/commodities.csv")) {
			String id = row.getString("id");
			SpecStore.putSpec(CommoditySpec.class, id, new CommoditySpec(id, row.getString("name"), (float) row.getDouble("base price")));
		}
		for (JSONObject row : rows("data/campaign/market_conditions.csv")) {
			SpecStore.putSpec(MarketConditionSpec.class, row.getString("id"), new MarketConditionSpec(row));
		}
		for (JSONObject row : rows("data/campaign/submarkets.csv")) {
			SpecStore.putSpec(SubmarketSpec.class, row.getString("id"), new SubmarketSpec(row));
		}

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
		json = LoadingUtils.loadMergedJson("data/config/particle_clouds.json");
		for (String id : ids(json)) SpecStore.putSpec(ParticleCloudSpec.class, id, ParticleCloudSpec.fromJson(json.getJSONObject(id)));

		log.info("Loaded " + SpecStore.getAllSpecs(SkillSpec.class).size() + " skills, "
				+ SpecStore.getAllSpecs(CommoditySpec.class).size() + " commodities, "
				+ SpecStore.getAllSpecs(MarketConditionSpec.class).size() + " market conditions, "
				+ SpecStore.getAllSpecs(SubmarketSpec.class).size() + " submarkets, "
				+ SpecStore.getAllSpecs(TerrainSpec.class).size() + " terrain types, "
				+ SpecStore.getAllSpecs(PlanetSpec.class).size() + " planet types, "
				+ SpecStore.getAllSpecs(ObjectiveSpec.class).size() + " objectives, "
				+ SpecStore.getAllSpecs(ContactSpec.class).size() + " comm contacts, "
				+ SpecStore.getAllSpecs(CampaignEventSpec.class).size() + " campaign events, "
				+ SpecStore.getAllSpecs(ParticleCloudSpec.class).size() + " particle clouds");
	}

	/** The rows of a CSV over all sources, a later source's row replacing an earlier one with the same id. */
	private static Iterable<JSONObject> rows(String path) throws Exception {
		JSONArray array = LoadingUtils.loadCsvPreferringMod("id", path, ResourceLoader.DEFAULT_PATH);
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) result.add(array.getJSONObject(i));
		return result;
	}

	private static Iterable<String> ids(JSONObject json) {
		return new TreeSet<String>(json.keySet());
	}
}
