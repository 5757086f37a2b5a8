/*
 * Data types shared by the campaign fleet AIs: the assignment a fleet or fleet stub works through,
 * and the jump plan that takes a fleet towards another location.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.util.DoNotObfuscate;

public class CampaignFleetAI {

	/**
	 * One queued assignment: what to do, at which target, for at most how many days, the text
	 * shown for it, and a script run when it completes.
	 */
	public static class FleetAssignmentData implements FleetAssignmentDataAPI, DoNotObfuscate {
		FleetAssignment assignment;
		SectorEntityToken target;
		private float maxDurationInDays;
		private float elapsedDays = 0f;
		private String actionText;
		Script onCompletion;

		public FleetAssignmentData(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays,
								   String actionText, Script onCompletion) {
			this.assignment = assignment;
			this.target = target;
			this.maxDurationInDays = maxDurationInDays;
			this.actionText = actionText;
			this.onCompletion = onCompletion;
		}

		public FleetAssignment getAssignment() {
			return assignment;
		}

		public SectorEntityToken getTarget() {
			return target;
		}

		public String getActionText() {
			return actionText;
		}

		public Script getOnCompletion() {
			return onCompletion;
		}

		public void advanceDays(float days) {
			elapsedDays += days;
		}

		/** Ends the assignment now: it counts as expired from here on. */
		public void expire() {
			elapsedDays = maxDurationInDays;
		}

		public boolean isExpired() {
			return elapsedDays >= maxDurationInDays;
		}
	}

	/** A way to another location: the jump point to take and which of its destinations. */
	public static class JumpPlan implements DoNotObfuscate {
		public JumpPoint point;
		public JumpPointAPI.JumpDestination dest;
		/** Days the plan holds before the way is looked for again. */
		public float timeLeft;

		public JumpPlan(JumpPoint point, JumpPointAPI.JumpDestination dest) {
			this.point = point;
			this.dest = dest;
		}
	}
}
