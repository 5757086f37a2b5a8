/*
 * Small helpers shared by the game and its scripts.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lwjgl.util.vector.Vector2f;

public class Misc {
	private static final Random random = new Random();

	/** The id of the damaged ("D") version of a hull. */
	public static String getDHullId(ShipHullSpecAPI spec) {
		return spec.getHullId() + "_default_D";
	}

	/** True when the campaign is played on the "easy" difficulty. */
	public static boolean isEasy() {
		return "easy".equals(CampaignEngine.getInstance().getDifficulty());
	}

	/** The distance between two points in light years. */
	public static float getDistanceLY(Vector2f from, Vector2f to) {
		return Utils.getDistance(from, to) / StarfarerSettings.getRangeMultiplier();
	}

	private static final Pattern MEMORY_TOKEN = Pattern.compile("\\$(?:(\\w+)\\.)?(\\w+)");

	/**
	 * Replaces each $memory.name token with the value of $name in that memory of the map, and each
	 * $name token with its value in the "local" memory; tokens with no value stay.
	 */
	public static String replaceTokensFromMemory(String text, Map<String, MemoryAPI> memoryMap) {
		Matcher m = MEMORY_TOKEN.matcher(text);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			MemoryAPI memory = memoryMap.get(m.group(1) != null ? m.group(1) : "local");
			Object value = memory == null ? null : memory.get("$" + m.group(2));
			m.appendReplacement(result, Matcher.quoteReplacement(value == null ? m.group() : String.valueOf(value)));
		}
		m.appendTail(result);
		return result.toString();
	}

	/** The text with its first letter in upper case. */
	public static String ucFirst(String text) {
		if (text == null || text.isEmpty()) return text;
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	/** A new random id, unique for all practical purposes. */
	public static String genUID() {
		return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
	}
}
