/*
 * The script behind a campaign event; init gives it the event type and its target.
 */
package com.fs.starfarer.api.campaign.events;

public interface CampaignEventPlugin {
	void init(String type, CampaignEventTarget eventTarget);
}
