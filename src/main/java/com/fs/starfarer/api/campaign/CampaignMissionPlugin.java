/*
 * A mission that a campaign event offers.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignMissionPlugin {
}
