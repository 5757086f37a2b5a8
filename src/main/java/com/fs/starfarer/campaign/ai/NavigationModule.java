/*
 * A campaign fleet's navigation: the destination the other modules set (none means the fleet
 * keeps where it is), and places to keep away from for a while - an entity or a point, with the
 * range inside which the fleet is pushed away hardest and the range where the push ends.
 * getClickToMoveLocation steers the way to the destination clear of them; a fleet with nothing
 * to head for is pushed straight away, which is how a fleet flees. advance sets the fleet's move
 * destination from it unless an orbit steers the fleet.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class NavigationModule implements NavigationModulePlugin, DoNotObfuscate {
	/** How far ahead of the fleet the steered way points. */
	public static final float LOOK_AHEAD = 1000f;

	/** One place to keep away from, for the days left. */
	private static class Avoid {
		SectorEntityToken entity;
		LocationAPI location;
		Vector2f point;
		float minRange, maxRange, daysLeft;

		Vector2f getCenter() {
			return entity != null ? entity.getLocation() : point;
		}
	}

	private CampaignFleet fleet;
	private Vector2f destination;
	private List<Avoid> avoid = new ArrayList<Avoid>();

	public NavigationModule(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	public void setDestination(Vector2f destination) {
		this.destination = destination == null ? null : new Vector2f(destination);
	}

	public Vector2f getDestination() {
		return destination;
	}

	/** A newer zone for the same entity replaces the old one. */
	public void avoidEntity(SectorEntityToken entity, float minRange, float maxRange, float duration) {
		for (Iterator<Avoid> iter = avoid.iterator(); iter.hasNext();) {
			if (iter.next().entity == entity) iter.remove();
		}
		Avoid zone = new Avoid();
		zone.entity = entity;
		zone.location = entity.getContainingLocation();
		zone.minRange = minRange;
		zone.maxRange = maxRange;
		zone.daysLeft = duration;
		avoid.add(zone);
	}

	public void avoidLocation(LocationAPI location, Vector2f loc, float minRange, float maxRange, float duration) {
		Avoid zone = new Avoid();
		zone.location = location;
		zone.point = new Vector2f(loc);
		zone.minRange = minRange;
		zone.maxRange = maxRange;
		zone.daysLeft = duration;
		avoid.add(zone);
	}

	/**
	 * The destination, or the fleet's own place without one; when a zone the fleet is in pushes
	 * it, a point LOOK_AHEAD ahead along the way bent away from the zones, fully inside minRange
	 * and less towards maxRange.
	 */
	public Vector2f getClickToMoveLocation() {
		Vector2f loc = fleet.getLocation();
		Vector2f way = new Vector2f();
		if (destination != null) {
			Vector2f.sub(destination, loc, way);
			if (way.lengthSquared() > 0) way.normalise();
		}
		Vector2f push = new Vector2f();
		for (Avoid zone : avoid) {
			if (zone.location != fleet.getContainingLocation()) continue;
			Vector2f away = Vector2f.sub(loc, zone.getCenter(), null);
			float dist = away.length();
			if (dist >= zone.maxRange) continue;
			float strength = 1f;
			if (dist > zone.minRange && zone.maxRange > zone.minRange) {
				strength = (zone.maxRange - dist) / (zone.maxRange - zone.minRange);
			}
			if (dist <= 0) away.set(1, 0); else away.scale(1f / dist);
			away.scale(strength * 2f);
			Vector2f.add(push, away, push);
		}
		if (push.lengthSquared() == 0) {
			return destination != null ? new Vector2f(destination) : new Vector2f(loc);
		}
		Vector2f.add(way, push, way);
		if (way.lengthSquared() == 0) return new Vector2f(loc);
		way.normalise().scale(LOOK_AHEAD);
		return Vector2f.add(loc, way, null);
	}

	/** Ages the zones, then points the fleet where getClickToMoveLocation says, orbit aside. */
	public void advance(float days) {
		for (Iterator<Avoid> iter = avoid.iterator(); iter.hasNext();) {
			Avoid zone = iter.next();
			zone.daysLeft -= days;
			if (zone.daysLeft <= 0) iter.remove();
		}
		if (fleet.getOrbit() != null) return;
		Vector2f move = getClickToMoveLocation();
		fleet.setMoveDestination(move.x, move.y);
	}
}
