/*
 * The AI of a campaign fleet, as scripts see it.
 */
package com.fs.starfarer.api.campaign.ai;

public interface CampaignFleetAIAPI {
}
