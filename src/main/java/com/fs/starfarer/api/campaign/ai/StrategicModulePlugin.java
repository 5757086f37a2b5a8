/*
 * The part of a fleet AI that decides what it may engage or evade at all.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.TimeoutTracker;

public interface StrategicModulePlugin {
	/** Entities the fleet leaves alone for a while. */
	TimeoutTracker<SectorEntityToken> getDoNotAttack();
	boolean isAllowedToEngage(SectorEntityToken other);
	boolean isAllowedToEvade(SectorEntityToken other);
}
