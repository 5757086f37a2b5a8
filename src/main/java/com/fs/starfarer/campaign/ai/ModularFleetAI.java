/*
 * The AI of a campaign fleet. A later issue gives it its assignment and tactical modules; today it
 * answers whether its fleet is hostile to another fleet.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.util.DoNotObfuscate;

public class ModularFleetAI implements CampaignFleetAIAPI, DoNotObfuscate {
	private CampaignFleet fleet;

	public ModularFleetAI(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	/** Hostile when this fleet's faction stands at the hostile level towards the other's. */
	public boolean isHostileTo(CampaignFleet other) {
		if (other == null) return false;
		return fleet.getFaction().getRelationshipLevel(other.getFaction().getId()) == RepLevel.HOSTILE;
	}
}
