/*
 * What a fleet may engage or evade at all: it does not attack what is in its do-not-attack list
 * (for the time given there), nor while its assignment is to stand down. doCircularPatrol sends a
 * fleet around a point in widening circles, for a search.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.StrategicModulePlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.TimeoutTracker;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

public class StrategicModule implements StrategicModulePlugin, DoNotObfuscate {
	private CampaignFleet fleet;
	private ModularFleetAIAPI ai;
	private TimeoutTracker<SectorEntityToken> doNotAttack = new TimeoutTracker<SectorEntityToken>();

	public StrategicModule(CampaignFleet fleet, ModularFleetAIAPI ai) {
		this.fleet = fleet;
		this.ai = ai;
	}

	public void advance(float days) {
		doNotAttack.advance(days);
	}

	public TimeoutTracker<SectorEntityToken> getDoNotAttack() {
		return doNotAttack;
	}

	public boolean isAllowedToEngage(SectorEntityToken other) {
		if (doNotAttack.contains(other)) return false;
		return !ai.getAssignmentModule().isCurrentAssignment(FleetAssignment.STANDING_DOWN);
	}

	public boolean isAllowedToEvade(SectorEntityToken other) {
		return true;
	}

	/**
	 * Heads for a point on a circle around the centre; the angle (memory dirKey) moves on by a
	 * quarter turn each time the fleet gets there, and the distance (memory distKey) starts
	 * between minDist and maxDist and grows by that much each full turn. Both keys live for
	 * keepDays, renewed each call, so a search left alone is forgotten.
	 */
	public static void doCircularPatrol(CampaignFleet fleet, ModularFleetAIAPI ai, Vector2f center, String dirKey, String distKey,
										float keepDays, float turnMult, float minDist, float maxDist) {
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		float angle = memory.contains(dirKey) ? memory.getFloat(dirKey) : Utils.getAngle(center, fleet.getLocation());
		float dist = memory.contains(distKey) ? memory.getFloat(distKey) : minDist + (maxDist - minDist) * (float) Math.random();
		Vector2f point = Vector2f.add(center, (Vector2f) Utils.unitVectorAtAngle(angle).scale(dist), null);
		if (Utils.getDistance(fleet.getLocation(), point) < fleet.getRadius() + 50f) {
			angle = Utils.normalizeAngle(angle + 90f * turnMult);
			if (angle < 90f * turnMult) dist += minDist;
			point = Vector2f.add(center, (Vector2f) Utils.unitVectorAtAngle(angle).scale(dist), null);
		}
		memory.set(dirKey, angle, keepDays);
		memory.set(distKey, dist, keepDays);
		ai.getNavModule().setDestination(point);
	}
}
