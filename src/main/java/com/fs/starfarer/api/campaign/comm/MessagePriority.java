/*
 * How far a comm message reaches: a faction channel reports an event only if the faction owns an
 * asset within this many light years of it.
 */
package com.fs.starfarer.api.campaign.comm;

public enum MessagePriority {
	SYSTEM(0f),
	CLUSTER(10f),
	SECTOR(Float.MAX_VALUE);

	private final float maxRangeLightYears;

	private MessagePriority(float maxRangeLightYears) {
		this.maxRangeLightYears = maxRangeLightYears;
	}

	public float getMaxRangeLightYears() {
		return maxRangeLightYears;
	}
}
