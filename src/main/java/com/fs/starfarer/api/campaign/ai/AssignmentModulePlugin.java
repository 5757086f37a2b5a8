/*
 * A fleet AI's queue of assignments, which it works through from the head.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.List;

/**
 * Fleet AI code queues assignments here, each pairing a FleetAssignment with a target entity, a
 * limit in days and a Script for completion; the current one is read from the head, and entries
 * are added at either end or removed from the front, one at a time or all together.
 */
public interface AssignmentModulePlugin {
	/**
	 * The elapsed time it takes is measured in days.
	 */
	void advance(float days);
	FleetAssignmentDataAPI getCurrentAssignment();
	List<FleetAssignmentDataAPI> getAssignmentsCopy();
	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion);
	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion);
	void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion);
	void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion);
	boolean isCurrentAssignment(FleetAssignment type);
	void removeFirstAssignmentIfItIs(FleetAssignment type);
	void removeFirstAssignment();
	void clearAssignments();
}
