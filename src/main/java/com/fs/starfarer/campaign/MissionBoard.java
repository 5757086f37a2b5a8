/*
 * The board of missions the player knows of. Missions arrive with a later issue, so advance has
 * nothing to step yet.
 */
package com.fs.starfarer.campaign;

import com.fs.util.DoNotObfuscate;

public class MissionBoard implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
