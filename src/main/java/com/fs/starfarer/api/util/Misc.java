/*
 * Small helpers shared by the game and its scripts.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import java.util.Random;

public class Misc {
	private static final Random random = new Random();

	/** The id of the damaged ("D") version of a hull. */
	public static String getDHullId(ShipHullSpecAPI spec) {
		return spec.getHullId() + "_default_D";
	}

	/** A new random id, unique for all practical purposes. */
	public static String genUID() {
		return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
	}
}
