/*
 * Shared helpers for damage decals: one random source, so decal looks vary per hit.
 */
package com.fs.starfarer.renderers.damage;

import java.util.Random;

public class DecalUtils {
	public static final Random random = new Random();
}
