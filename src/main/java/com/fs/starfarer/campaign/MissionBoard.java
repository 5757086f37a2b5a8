/*
 * The board of missions the player knows of. Nothing in this build posts a mission to it, so
 * advance has nothing to step.
 */
package com.fs.starfarer.campaign;

import com.fs.util.DoNotObfuscate;

public class MissionBoard implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
