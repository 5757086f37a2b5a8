/*
 * A circular orbit that keeps the entity facing its focus (the way a station points down at its
 * planet).
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.prototype.Utils;

public class CircularOrbitPointDown extends CircularOrbit {
	public CircularOrbitPointDown(SectorEntityToken entity, SectorEntityToken focus, float radius) {
		super(entity, focus, radius);
	}

	protected void updateFacing(float days) {
		entity.setFacing(Utils.normalizeAngle(currAngle + 180f));
	}

	public OrbitAPI makeCopy() {
		return new CircularOrbitPointDown(entity, focus, radius).setPeriod(orbitalPeriod).setCurrAngle(currAngle);
	}
}
