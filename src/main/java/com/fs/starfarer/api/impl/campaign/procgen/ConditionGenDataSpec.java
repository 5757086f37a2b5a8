/*
 * Generation data of a market condition: whether it shows only after a survey.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

public class ConditionGenDataSpec {
	private boolean requiresSurvey;

	public boolean isRequiresSurvey() {
		return requiresSurvey;
	}
}
