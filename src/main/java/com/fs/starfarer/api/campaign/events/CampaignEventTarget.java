/*
 * What a campaign event is about.
 */
package com.fs.starfarer.api.campaign.events;

public interface CampaignEventTarget {
}
