/*
 * One assignment in a fleet's queue.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.FleetAssignment;

public interface FleetAssignmentDataAPI {
	FleetAssignment getAssignment();
}
