/*
 * Small helpers shared by the game and its scripts.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import java.util.Set;

import java.util.HashSet;

import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import com.fs.starfarer.api.campaign.RepLevel;

import com.fs.starfarer.api.campaign.CampaignTerrainAPI;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;

import com.fs.starfarer.api.Global;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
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

	/** What a rule expression token is: a $variable, an operator, or a literal (a word, a number or quoted text). */
	public static enum TokenType {
		VARIABLE,
		OPERATOR,
		LITERAL,
	}

	/** A variable's name and the memory that holds it. */
	public static class VarAndMemory {
		public String name;
		public MemoryAPI memory;
	}

	public static class Token {
		public String string;
		public TokenType type;

		public Token(String string, TokenType type) {
			this.string = string;
			this.type = type;
		}

		public boolean isVariable() {
			return type == TokenType.VARIABLE;
		}

		public boolean isOperator() {
			return type == TokenType.OPERATOR;
		}

		public boolean isLiteral() {
			return type == TokenType.LITERAL;
		}

		/**
		 * "$memory.name" is $name in that memory of the map, "$name" is $name in the "local" one; a
		 * memory the map does not hold reads as an empty one.
		 */
		public VarAndMemory getVarNameAndMemory(Map<String, MemoryAPI> memoryMap) {
			VarAndMemory result = new VarAndMemory();
			String key = "local";
			result.name = string;
			int dot = string.indexOf('.');
			if (dot > 0) {
				key = string.substring(1, dot);
				result.name = "$" + string.substring(dot + 1);
			}
			result.memory = memoryMap.get(key);
			if (result.memory == null) result.memory = new Memory();
			return result;
		}

		public String toString() {
			return string;
		}
	}

	private static final String OPERATOR_CHARS = "=!<>+";

	/**
	 * Splits a rule line into tokens: runs of "=!<>+" (and "--") are operators, "$..." a variable,
	 * "..." quoted text a literal without its quotes, any other word a literal. Whitespace and
	 * operators separate tokens, so "$crew<=310" gives $crew, <=, 310.
	 */
	public static List<Token> tokenize(String text) {
		List<Token> result = new ArrayList<Token>();
		int i = 0;
		int length = text.length();
		while (i < length) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				int end = text.indexOf('"', i + 1);
				if (end < 0) end = length;
				result.add(new Token(text.substring(i + 1, end), TokenType.LITERAL));
				i = end + 1;
			} else if (OPERATOR_CHARS.indexOf(c) >= 0 || text.startsWith("--", i)) {
				int start = i;
				if (c == '-') {
					i += 2;
				} else {
					while (i < length && OPERATOR_CHARS.indexOf(text.charAt(i)) >= 0) i++;
				}
				result.add(new Token(text.substring(start, i), TokenType.OPERATOR));
			} else {
				int start = i;
				while (i < length && !Character.isWhitespace(text.charAt(i)) && OPERATOR_CHARS.indexOf(text.charAt(i)) < 0 && text.charAt(i) != '"') i++;
				String word = text.substring(start, i);
				result.add(new Token(word, word.startsWith("$") ? TokenType.VARIABLE : TokenType.LITERAL));
			}
		}
		return result;
	}

	/** Whether anyone at the entity's market carries the "$missionImportant" flag in memory. */
	public static boolean doesMarketHaveMissionImportantPeople(SectorEntityToken entity) {
		if (!(entity.getMarket() instanceof Market)) return false;
		for (PersonAPI person : ((Market) entity.getMarket()).getPeopleCopy()) {
			if (((Person) person).getMemoryWithoutUpdate().getBoolean("$missionImportant")) return true;
		}
		return false;
	}

	public static Color getGrayColor() {
		return ColorPalette.DISABLED_TEXT;
	}

	public static Color getHighlightColor() {
		return ColorPalette.HIGHLIGHT;
	}

	/** The markets whose primary entity is in the location, in the economy's order. */
	public static List<MarketAPI> getMarketsInLocation(LocationAPI location) {
		List<MarketAPI> result = new ArrayList<MarketAPI>();
		for (MarketAPI market : CampaignEngine.getInstance().getEconomy().getMarketsCopy()) {
			if (market.getPrimaryEntity() != null && market.getPrimaryEntity().getContainingLocation() == location) {
				result.add(market);
			}
		}
		return result;
	}

	/** A fleet minds the player's transponder unless its faction is hostile to the player anyway. */
	public static boolean caresAboutPlayerTransponder(CampaignFleetAPI fleet) {
		return !fleet.getFaction().isAtBest(Global.getSector().getFaction("player"), RepLevel.HOSTILE);
	}

	/**
	 * Sets or clears one reason for a flag. The flag is on (for expire days, renewed by each
	 * reason set) while any reason holds it, and goes when its last reason is cleared.
	 */
	@SuppressWarnings("unchecked")
	public static void setFlagWithReason(MemoryAPI memory, String flagKey, String reason, boolean value, float expire) {
		String reasonsKey = flagKey + "_reasons";
		Set<String> reasons = (Set<String>) memory.get(reasonsKey);
		if (reasons == null) {
			reasons = new HashSet<String>();
			memory.set(reasonsKey, reasons);
		}
		if (value) {
			reasons.add(reason);
			memory.set(flagKey, true, expire);
		} else {
			reasons.remove(reason);
			if (reasons.isEmpty()) memory.unset(flagKey);
		}
	}

	/** Set by scripts on a fleet that knows the player whatever the transponder says. */
	public static boolean isPermaKnowsWhoPlayerIs(CampaignFleetAPI fleet) {
		return fleet.getMemoryWithoutUpdate().getBoolean("$permaKnowsWhoPlayerIs");
	}

	/** How close to a fight (edge to edge) a fleet must be to join it. */
	public static float getBattleJoinRange() {
		return StarfarerSettings.getFloat("battleJoinRange");
	}

	public static float getDistance(Vector2f from, Vector2f to) {
		return Utils.getDistance(from, to);
	}

	/** The terrain in hyperspace whose plugin is hyperspace's, or null when there is none. */
	public static CampaignTerrainAPI getHyperspaceTerrain() {
		for (SectorEntityToken entity : Global.getSector().getHyperspace().getAllEntities()) {
			if (entity instanceof CampaignTerrainAPI
					&& ((CampaignTerrainAPI) entity).getPlugin() instanceof HyperspaceTerrainPlugin) {
				return (CampaignTerrainAPI) entity;
			}
		}
		return null;
	}

	/** Where the target will be by the time the fleet covers today's distance to it at full speed. */
	public static Vector2f getInterceptPointBasic(CampaignFleetAPI fleet, SectorEntityToken target) {
		float dist = Utils.getDistance(fleet.getLocation(), target.getLocation());
		float time = dist / Math.max(1f, fleet.getTravelSpeed());
		return new Vector2f(target.getLocation().x + target.getVelocity().x * time,
				target.getLocation().y + target.getVelocity().y * time);
	}

	/**
	 * Where the fleet at full speed meets the target moving on as it does: the earliest time t
	 * with |p + v t| = speed t, p and v the target's place and velocity relative to the fleet.
	 * A target too fast to catch gives the basic point.
	 */
	public static Vector2f getInterceptPoint(CampaignFleetAPI fleet, SectorEntityToken target) {
		Vector2f p = Vector2f.sub(target.getLocation(), fleet.getLocation(), null);
		Vector2f v = target.getVelocity();
		float speed = Math.max(1f, fleet.getTravelSpeed());
		float a = v.lengthSquared() - speed * speed;
		float b = 2f * Vector2f.dot(p, v);
		float c = p.lengthSquared();
		float t = -1f;
		if (Math.abs(a) < 0.0001f) {
			if (b < 0) t = -c / b;
		} else {
			float disc = b * b - 4f * a * c;
			if (disc >= 0) {
				float root = (float) Math.sqrt(disc);
				float t1 = (-b - root) / (2f * a), t2 = (-b + root) / (2f * a);
				t = Math.min(t1, t2);
				if (t < 0) t = Math.max(t1, t2);
			}
		}
		if (t < 0) return getInterceptPointBasic(fleet, target);
		return new Vector2f(target.getLocation().x + v.x * t, target.getLocation().y + v.y * t);
	}

	/** Whether the fleet is the player's (fleets are never combined with it in this build). */
	public static boolean isPlayerOrCombinedPlayerPrimary(CampaignFleetAPI fleet) {
		return fleet.isPlayerFleet();
	}

	public static boolean isPlayerOrCombinedContainingPlayer(CampaignFleetAPI fleet) {
		return fleet.isPlayerFleet();
	}
}
