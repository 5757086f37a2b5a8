/*
 * The game's settings: data/config/settings.json (merged over the enabled mods like any JSON),
 * plus the choices the launcher hands to the game start.
 */
package com.fs.starfarer.settings;

import com.fs.starfarer.loading.LoadingUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StarfarerSettings {
	public static final String SETTINGS_PATH = "data/config/settings.json";

	private static StarfarerSettings instance = new StarfarerSettings();
	private static JSONObject settings;

	private static int screenWidth, screenHeight;
	private static boolean fullscreen, soundEnabled;

	private float aspectRatio;

	/** The screen is not scaled: window and screen coordinates are the same. */
	private static DisplayScaler displayScaler = new DisplayScaler(1f);

	public static DisplayScaler getDisplayScaler() {
		return displayScaler;
	}

	public static StarfarerSettings getInstance() {
		return instance;
	}

	/** Reads settings.json again from the resource loader's current search paths. */
	public static void load() {
		try {
			settings = LoadingUtils.loadMergedJson(SETTINGS_PATH);
		} catch (Exception e) {
			throw new RuntimeException("Could not load [" + SETTINGS_PATH + "]", e);
		}
	}

	public static JSONObject getSettingsJSON() {
		if (settings == null) load();
		return settings;
	}

	public static float getFloat(String key) {
		return (float) getSettingsJSON().optDouble(key, 0);
	}

	public static boolean getBoolean(String key) {
		return getSettingsJSON().optBoolean(key, false);
	}

	public static String getString(String key) {
		return getSettingsJSON().optString(key, null);
	}

	/** The path of a sprite named in settings.json's "graphics" section, by category and id. */
	public static String getSpriteName(String category, String id) {
		try {
			return getSettingsJSON().getJSONObject("graphics").getJSONObject(category).getString(id);
		} catch (JSONException e) {
			throw new RuntimeException("No sprite [" + category + "/" + id + "] in [" + SETTINGS_PATH + "]", e);
		}
	}

	/** The folder the game runs in; compiled scripts are cached under it. */
	public static String getBaseDirPath() {
		return new File("").getAbsolutePath();
	}

	public static boolean isCompactLayout() {
		return getBoolean("compactLayout");
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	/** Stores the launcher's choices for the game start. */
	public static void setLaunchChoices(int width, int height, boolean fullscreen, boolean sound) {
		screenWidth = width;
		screenHeight = height;
		StarfarerSettings.fullscreen = fullscreen;
		soundEnabled = sound;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static boolean isFullscreen() {
		return fullscreen;
	}

	public static boolean isSoundEnabled() {
		return soundEnabled;
	}

	/** Sound is on only when the launcher's sound choice was (OpenAL is opened only then). */
	public static boolean isAudioEnabled() {
		return soundEnabled;
	}

	public static boolean isMusicEnabled() {
		return getBoolean("enableMusic");
	}

	public static float getSoundVolume() {
		return getFloat("soundVolume");
	}

	public static float getMusicVolume() {
		return getFloat("musicVolume");
	}

	public static StarfarerSettings getSettings() {
		return instance;
	}

	/**
	 * Where mission scores and mission variants are saved: the system property fs.saves, else the
	 * "saveDirectory" setting, else "saves"; created when missing.
	 */
	public static String getSaveDirectory() {
		String dir = System.getProperty("fs.saves", getSettingsJSON().optString("saveDirectory", "saves"));
		new File(dir).mkdirs();
		return dir;
	}

	/** True when an enabled mod replaces the core game (its settings.json sets totalConversionMode). */
	public static boolean isTotalConversionMode() {
		return getBoolean("totalConversionMode");
	}

	/** The combat readiness below which a ship's weapons and engines start to malfunction. */
	public float getMalfunctionThreshold(com.fs.starfarer.api.combat.MutableShipStatsAPI stats) {
		return getFloat("crMalfunctionThreshold");
	}
}
