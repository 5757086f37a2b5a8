/*
 * Works out how a reputation action of the player changes a faction's or a person's standing.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;

public interface ReputationActionResponsePlugin {

	/** The change in standing an action caused. */
	public static class ReputationAdjustmentResult {
		public float delta;

		public ReputationAdjustmentResult(float delta) {
			this.delta = delta;
		}
	}

	ReputationAdjustmentResult handlePlayerReputationAction(Object action, String factionId);

	ReputationAdjustmentResult handlePlayerReputationAction(Object action, PersonAPI person);
}
