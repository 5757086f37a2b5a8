/*
 * One assignment in a fleet's queue.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface FleetAssignmentDataAPI {
	FleetAssignment getAssignment();
	SectorEntityToken getTarget();
}
