/*
 * The campaign calendar: counts elapsed in-game time and converts real seconds of campaign time
 * into in-game days at the settings' rate.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

public class CampaignClock implements DoNotObfuscate {
	/** Elapsed in-game time in milliseconds of game days (one day = 86 400 000). */
	private long timestamp = 0;

	public void advance(float amount) {
		timestamp += (long) (convertToDays(amount) * 86400000d);
	}

	public float getSecondsPerDay() {
		return StarfarerSettings.getSecondsPerDay();
	}

	public float convertToDays(float realSeconds) {
		return realSeconds / getSecondsPerDay();
	}

	public long getTimestamp() {
		return timestamp;
	}
}
