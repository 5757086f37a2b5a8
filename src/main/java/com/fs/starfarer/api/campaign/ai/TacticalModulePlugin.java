/*
 * The part of a fleet AI that reacts to the fleets around it: whom it chases, flees or shadows.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface TacticalModulePlugin {
	void advance(float days);
	boolean isBusy();
	boolean isFleeing();
	boolean isStandingDown();
	SectorEntityToken getTarget();
	void setTarget(SectorEntityToken target);
	void setPriorityTarget(SectorEntityToken priorityTarget, float targetDur, boolean followMode);
}
