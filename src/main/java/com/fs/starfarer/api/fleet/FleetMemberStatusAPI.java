/*
 * How battered a fleet member is after battles: its hull fraction.
 */
package com.fs.starfarer.api.fleet;

public interface FleetMemberStatusAPI {
	float getHullFraction();
	void setHullFraction(float fraction);
}
