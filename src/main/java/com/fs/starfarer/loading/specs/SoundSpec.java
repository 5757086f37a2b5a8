/*
 * Describes a sound by file name, pitch and volume, read either from arguments or from a JSON
 * object, and builds a Sound from it. Pitch and volume default to 1 when not given.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.settings.StarfarerSettings;

import org.json.JSONException;
import org.json.JSONObject;

import sound.Sound;

public class SoundSpec {
	private String file;
	private float pitch = 1f;
	private float volume = 1f;
	
	public SoundSpec(String file, float pitch, float volume) {
		this.file = file;
		this.pitch = pitch;
		this.volume = volume;
	}
	
	/**
	 * A null object leaves file null with default pitch and volume; getString throws JSONException
	 * when "file" is absent.
	 */
	public SoundSpec(JSONObject spec) throws JSONException {
		if (spec != null) {
			file = spec.getString("file");
			if (spec.has("pitch")) pitch = (float) spec.getDouble("pitch");
			if (spec.has("volume")) volume = (float) spec.getDouble("volume");
		}
	}
	
	public Sound createSound() {
		// A silent Sound is returned when sound is disabled or no file is set, so callers always
		// get a non-null Sound.
		if (!StarfarerSettings.isSoundEnabled() || 
			file == null || 
			file.equals("")) {
			return new Sound();
		}
		return new Sound(file);
	}

	public String getFileName() {
		return file;
	}
	
	public String getFile() {
		return file;
	}

	public float getPitch() {
		return pitch;
	}

	public float getVolume() {
		return volume;
	}
	
}
