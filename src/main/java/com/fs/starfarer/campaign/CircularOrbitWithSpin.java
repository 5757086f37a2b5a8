/*
 * A circular orbit that also spins the entity: its facing starts at the given value and turns by
 * the spin rate (degrees per game day).
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.prototype.Utils;

public class CircularOrbitWithSpin extends CircularOrbit {
	private float spinFacing;
	private float spinRate;

	public CircularOrbitWithSpin(SectorEntityToken entity, SectorEntityToken focus, float radius, float angle,
			float spinFacing, float spinRate) {
		super(entity, focus, radius);
		this.currAngle = angle;
		this.spinFacing = spinFacing;
		this.spinRate = spinRate;
	}

	protected void updateFacing(float days) {
		spinFacing = Utils.normalizeAngle(spinFacing + spinRate * days);
		entity.setFacing(spinFacing);
	}

	public OrbitAPI makeCopy() {
		return new CircularOrbitWithSpin(entity, focus, radius, currAngle, spinFacing, spinRate).setPeriod(orbitalPeriod);
	}
}
