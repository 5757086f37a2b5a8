/*
 * The game's settings: data/config/settings.json (merged over the enabled mods like any JSON),
 * plus the choices the launcher hands to the game start.
 */
package com.fs.starfarer.settings;

import com.fs.graphics.Sprite;
import com.fs.graphics.SpriteTexture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.SpecStore;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StarfarerSettings {
	public static final String SETTINGS_PATH = "data/config/settings.json";

	private static StarfarerSettings instance = new StarfarerSettings();
	private static JSONObject settings;
	private static CombatReadinessPlugin crPlugin;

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

	/** A new instance of the class the setting names. */
	public static Object getPlugin(String key) {
		String className = getString(key);
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Could not create plugin [" + className + "] for [" + key + "]", e);
		}
	}

	public static CombatReadinessPlugin getCombatReadiness() {
		if (crPlugin == null) crPlugin = (CombatReadinessPlugin) getPlugin("combatReadinessPlugin");
		return crPlugin;
	}

	public static CombatReadinessPlugin getCRPlugin() {
		return getCombatReadiness();
	}

	public static float getSuppliesPerCrewPerDay() {
		return getFloat("suppliesPerCrewPerDay");
	}

	public static float getSuppliesPerMarinePerDay() {
		return getFloat("suppliesPerMarinePerDay");
	}

	public static float getSupplyCostPerExcessCargo() {
		return getFloat("supplyCostPerExcessCargo");
	}

	public static float getSupplyCostPerExcessFuel() {
		return getFloat("supplyCostPerExcessFuel");
	}

	public static float getSupplyCostPerExcessPersonnel() {
		return getFloat("supplyCostPerExcessPersonnel");
	}

	/** Map units per light year. */
	public static float getUnitsPerLightYear() {
		return getFloat("rangeMultiplier");
	}

	public static float getMinSpeed() {
		return getFloat("minCampaignSpeed");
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

	/** A new sprite of the image getSpriteName names. */
	public static Sprite getSprite(String category, String id) {
		return new Sprite(getSpriteName(category, id));
	}

	/** The texture of the image getSpriteName names. */
	public static SpriteTexture getSpriteTexture(String category, String id) {
		return TextureLoader.load(getSpriteName(category, id));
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

	/** The loaded spec of that class and id; null when none is loaded and nullOk, else an error. */
	public Object getSpec(Class<?> specClass, String id, boolean nullOk) {
		Object spec = SpecStore.getSpec(specClass, id);
		if (spec == null && !nullOk) {
			throw new RuntimeException("No " + specClass.getSimpleName() + " [" + id + "] loaded");
		}
		return spec;
	}

	public static StarfarerSettings getSettings() {
		return instance;
	}

	/**
	 * Where mission scores and mission variants are saved: the system property fs.saves, else the
	 * "saveDirectory" setting, else "saves"; created when missing. Absolute, so that files written
	 * there (relative to the working folder) are read back from the same place by the resource
	 * loader.
	 */
	public static String getSaveDirectory() {
		File dir = new File(System.getProperty("fs.saves", getSettingsJSON().optString("saveDirectory", "saves"))).getAbsoluteFile();
		dir.mkdirs();
		return dir.getPath();
	}

	/** True when an enabled mod replaces the core game (its settings.json sets totalConversionMode). */
	public static boolean isTotalConversionMode() {
		return getBoolean("totalConversionMode");
	}

	/** Off: the player's fleet sees everything in its location, and entities are seen by it. */
	public static boolean isSensorProfileEnabled() {
		return getBoolean("sensorProfileEnabled");
	}

	/** No entity is detected farther away than this, edge to edge, in map units. */
	public static float getMaxSensorRange() {
		return getFloat("maxSensorRange");
	}

	/** Scales the detection range when both source and target have their transponders on. */
	public static float getTransponderRangeMult() {
		return getFloat("transponderRangeMult");
	}

	/** Added to the player fleet's detection range on easy difficulty. */
	public static float getEasyModeSensorBonus() {
		return getFloat("easyModeSensorBonus");
	}

	/** Part of the detection range within which a fleet's composition is seen. */
	public static float getCompositionRangeMult() {
		return getFloat("compositionRangeMult");
	}

	/** Part of the detection range within which a fleet's details are seen. */
	public static float getDetailsRangeMult() {
		return getFloat("detailsRangeMult");
	}

	/** Details are always seen at least this close, in map units. */
	public static float getMinDetailsRange() {
		return getFloat("minDetailsRange");
	}

	/** Part of the detection range within which entities other than fleets show their details. */
	public static float getDetectionRangeDetailsMult() {
		return getFloat("detectionRangeDetailsMult");
	}

	/** Real seconds of unpaused campaign time per in-game day. */
	public static float getSecondsPerDay() {
		return getFloat("campaignSecondsPerDay");
	}

	/** Map units per light year for ranges given in light years (event reports). */
	public static float getRangeMultiplier() {
		return getFloat("rangeMultiplier");
	}

	/** The distance, in map units, that counts as one step of distance between two markets. */
	public static float getDistanceUnit() {
		return getFloat("distanceUnit");
	}

	/** The combat readiness below which a ship's weapons and engines start to malfunction. */
	public float getMalfunctionThreshold(com.fs.starfarer.api.combat.MutableShipStatsAPI stats) {
		return getFloat("crMalfunctionThreshold");
	}

	/** A colour setting given as [r, g, b, a] (white when missing). */
	public static java.awt.Color getColor(String key) {
		org.json.JSONArray c = getSettingsJSON().optJSONArray(key);
		if (c == null) return java.awt.Color.white;
		return new java.awt.Color(c.optInt(0, 255), c.optInt(1, 255), c.optInt(2, 255), c.optInt(3, 255));
	}

	/** Whether shots other than ballistic ones push what they hit. */
	public static boolean isImpulseEnabled() {
		return getBoolean("enableShotImpulse");
	}

	/** Seconds after a ship starts venting or overloads before its weapons' cooldowns run on. */
	public static float getVentingCooldownDelay() {
		return getFloat("ventingCooldownDelay");
	}

	/**
	 * Whether a critical malfunction may disable the component for good: never the ship's last
	 * working engine or weapon.
	 */
	public boolean isOkToPermanentlyDisable(com.fs.starfarer.combat.entities.Ship ship, Object component) {
		if (!getBoolean("allowPermanentMalfunctions")) return false;
		if (component instanceof com.fs.starfarer.combat.entities.ship.EngineController.ShipComponentAPI) {
			int working = 0;
			for (com.fs.starfarer.combat.entities.ship.EngineController.ShipComponentAPI e : ship.getEngineController().getEngines()) {
				if (!e.isPermanentlyDisabled()) working++;
			}
			return working > 1;
		}
		return ship.getUsableWeapons().size() > 1;
	}
}
