/*
 * Moves an entity around a focus on a circle: each advance turns the angle by the elapsed game
 * days over the period (days per full circle) and places the entity on the circle around the
 * focus's current position. The setters return this so they can be chained after construction.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

public class CircularOrbit implements OrbitAPI, DoNotObfuscate {
	protected SectorEntityToken entity;
	protected SectorEntityToken focus;
	protected float radius;
	protected float orbitalPeriod = 365f;
	protected float currAngle = 0f;

	public CircularOrbit(SectorEntityToken entity, SectorEntityToken focus, float radius) {
		this.entity = entity;
		this.focus = focus;
		this.radius = radius;
	}

	public void setEntity(SectorEntityToken entity) {
		this.entity = entity;
	}

	public SectorEntityToken getFocus() {
		return focus;
	}

	public float getRadius() {
		return radius;
	}

	public float getOrbitalPeriod() {
		return orbitalPeriod;
	}

	public float getCurrAngle() {
		return currAngle;
	}

	public CircularOrbit setPeriod(float days) {
		orbitalPeriod = days;
		return this;
	}

	public CircularOrbit setCurrAngle(float angle) {
		currAngle = angle;
		return this;
	}

	/** Turns by 360 / period degrees per game day; a period of 0 keeps the angle fixed. */
	public void advance(float amount) {
		float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
		if (orbitalPeriod != 0) {
			currAngle = Utils.normalizeAngle(currAngle + 360f / orbitalPeriod * days);
		}
		if (entity != null) {
			Vector2f loc = computeCurrentLocation();
			entity.getLocation().set(loc);
			updateFacing(days);
		}
	}

	/** Subclasses turn the entity here; a plain orbit leaves its facing alone. */
	protected void updateFacing(float days) {
	}

	public Vector2f computeCurrentLocation() {
		Vector2f offset = (Vector2f) Utils.unitVectorAtAngle(currAngle).scale(radius);
		return Vector2f.add(focus.getLocation(), offset, null);
	}

	public OrbitAPI makeCopy() {
		return new CircularOrbit(entity, focus, radius).setPeriod(orbitalPeriod).setCurrAngle(currAngle);
	}
}
