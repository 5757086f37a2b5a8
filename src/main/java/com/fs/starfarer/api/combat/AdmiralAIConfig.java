/*
 * Settings an admiral AI runs with: how much of its side's deployment points it keeps in the
 * field before sending in reserves.
 */
package com.fs.starfarer.api.combat;

public class AdmiralAIConfig {
	/** The share of the side's maximum strength the admiral tops up to when it deploys. */
	private float deployFraction = 1f;

	public float getDeployFraction() {
		return deployFraction;
	}
}
