/*
 * Keeps a fleet circling a focus entity by steering it rather than placing it. Each advance moves
 * a stored angle by the elapsed game days and sends the fleet a move destination on the circle of
 * the stored radius around the focus's current position. The radius and start angle are either
 * taken from the fleet's current position or passed in directly; if only a radius is given, the
 * angle is random. The period, in days per full circle, can be set directly or derived from a
 * speed, and the setters return this so they can be chained after construction.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

public class CircularFleetOrbit implements OrbitAPI, DoNotObfuscate {

	private CampaignFleet fleet;
	private SectorEntityToken focus;
	private float radius;
	private float orbitalPeriod = 365f; // days per full 360 degree orbit
	private float currAngle;
	/**
	 * Reused on each advance to hold the target point without allocating.
	 */
	private Vector2f temp = new Vector2f();
	
	public CircularFleetOrbit(CampaignFleet fleet, SectorEntityToken focus) {
		this.fleet = fleet;
		this.focus = focus;
		
		// Uses the fleet's position at construction, so the orbit starts where the fleet already
		// is.
		radius = Utils.getDistance(fleet.getLocation(), focus.getLocation());
		currAngle = Utils.getAngle(focus.getLocation(), fleet.getLocation());
	}
	
	public CircularFleetOrbit(CampaignFleet fleet, SectorEntityToken focus, float radius) {
		this(fleet, focus, radius, (float) Math.random() * 360f);
	}
	
	public CircularFleetOrbit(CampaignFleet fleet, SectorEntityToken focus, float radius, float angle) {
		this.fleet = fleet;
		this.focus = focus;
		this.radius = radius;
		this.currAngle = angle;
	}
	
	public void setEntity(SectorEntityToken entity) {
		this.fleet = (CampaignFleet) entity;
	}
	public void setFocus(SectorEntityToken focus) {
		this.focus = focus;
	}
	
	public SectorEntityToken getFleet() {
		return fleet;
	}
	public SectorEntityToken getFocus() {
		return focus;
	}

	/**
	 * The circumference terms cancel: circ / num equals orbitalPeriod, so the rate is 360 /
	 * orbitalPeriod degrees per day. For example, a 360-day period gives 1 degree per day.
	 * Subtracting moves the angle in the decreasing direction.
	 */
	public void advance(float amount) {
		float circ = 2f * (float) Math.PI * radius;
		float num = circ / orbitalPeriod;
		float degreesPerDay = 360f / (circ / num);
		
		CampaignClock clock = CampaignEngine.getInstance().getClock();
		float days = clock.convertToDays(amount);
		currAngle = currAngle - degreesPerDay * days;
		
		Vector2f.add(focus.getLocation(), (Vector2f) Utils.unitVectorAtAngle(currAngle).scale(radius), temp);
		
		// Normalizing after the target is computed leaves the unit vector unchanged; it only keeps
		// the stored angle in range.
		currAngle = Utils.normalizeAngle(currAngle);
		
		fleet.setMoveDestination(temp.x, temp.y);
	}
	
	/**
	 * Derives the period from the speed and the current radius, so call it after the radius is
	 * final. Example: radius 100 gives a circumference of about 628.3, and speed 10 gives 628.3 /
	 * 10 / 10, a period of about 6.28 days.
	 */
	public CircularFleetOrbit setSpeed(float speed) {
		float circ = 2f * (float) Math.PI * radius;
		orbitalPeriod = circ / speed / 10f;
		return this;
	}
	
	public CircularFleetOrbit setPeriod(float days) {
		orbitalPeriod = days;
		return this;
		
	}
	
	public CircularFleetOrbit setCurrAngle(float angle) {
		currAngle = angle;
		return this;
	}
	
	public OrbitAPI makeCopy() {
		// The constructor recomputes radius and angle from the current positions, so the stored
		// values are copied over afterwards to keep the copy identical.
		CircularFleetOrbit newOrbit = new CircularFleetOrbit(fleet, focus);
		newOrbit.currAngle = currAngle;
		newOrbit.orbitalPeriod = orbitalPeriod;
		newOrbit.radius = radius;
		return newOrbit;
	}

	public Vector2f computeCurrentLocation() {
		return null;
	}

	public float getOrbitalPeriod() {
		return orbitalPeriod;
	}
}
