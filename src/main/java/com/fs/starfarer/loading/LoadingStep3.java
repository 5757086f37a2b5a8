/*
 * The sound half of the loading step: reads sound effects by id (data/config/sounds.json, each id
 * a SoundSpec object) and music sets by id (data/config/music.json, each id an array of
 * SoundTrack objects) into SpecStore, mods merged over core.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.HullStyleSpec2;
import com.fs.starfarer.loading.specs.MusicSpec;
import com.fs.starfarer.loading.specs.SoundSpec;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class LoadingStep3 {
	private static Logger log = Logger.getLogger(LoadingStep3.class);

	public static void loadSoundData() throws Exception {
		JSONObject json = LoadingUtils.loadMergedJson("data/config/sounds.json");
		for (String id : json.keySet()) {
			SpecStore.putSpec(HullStyleSpec2.class, id, new HullStyleSpec2(new SoundSpec(json.getJSONObject(id))));
		}
		json = LoadingUtils.loadMergedJson("data/config/music.json");
		for (String id : json.keySet()) {
			SpecStore.putSpec(MusicSpec.class, id, new MusicSpec(json.getJSONArray(id)));
		}
		log.info("Loaded " + SpecStore.getAllSpecs(HullStyleSpec2.class).size() + " sounds, "
				+ SpecStore.getAllSpecs(MusicSpec.class).size() + " music sets");
	}
}
