/*
 * An asteroid on the campaign map; MapGenerator counts those near the player fleet to thicken the
 * battle's asteroid field. A stand-in: no world script of this build places any.
 */
package com.fs.starfarer.campaign;

public class CampaignAsteroid extends BaseCampaignEntity {
	private float radius;

	public CampaignAsteroid(float radius) {
		super(null);
		this.radius = radius;
	}

	public float getRadius() {
		return radius;
	}
}
