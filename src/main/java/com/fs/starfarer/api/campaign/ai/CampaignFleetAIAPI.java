/*
 * The AI of a campaign fleet, as scripts see it, and the choices it makes in an encounter.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public interface CampaignFleetAIAPI {
	/** What a fleet does when it meets another: fight, hold its ground, or get away. */
	public static enum EncounterOption {
		ENGAGE,
		DISENGAGE,
		HOLD,
		HOLD_VS_STRONGER,
	}

	/** What the winner does about a fleet that tries to get away. */
	public static enum PursuitOption {
		PURSUE,
		HARRY,
		LET_THEM_GO,
	}

	/** How a fleet answers an attempt to board one of its ships. */
	public static enum InitialBoardingResponse {
		ENGAGE,
		LET_IT_GO,
	}

	/** What a fleet is told happened near it: a hostile act, or that the alarm is over. */
	public static enum ActionType {
		HOSTILE,
		CANCEL,
	}

	/** A fleet's decision about boarding a disabled ship (none of this build's fleets board). */
	public static class BoardingActionDecision {
	}

	boolean isHostileTo(CampaignFleetAPI other);
}
