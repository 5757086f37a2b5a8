/*
 * The script behind a campaign event; init gives it the event type and its target.
 */
package com.fs.starfarer.api.campaign.events;

import java.awt.Color;
import java.util.List;
import java.util.Map;

public interface CampaignEventPlugin {
	void init(String type, CampaignEventTarget eventTarget);
	String getEventType();
	CampaignEventTarget getEventTarget();
	String getEventIcon();
	String getCurrentMessageIcon();
	String getCurrentImage();
	String[] getHighlights(String stageId);
	Color[] getHighlightColors(String stageId);
	Map<String, String> getTokenReplacements();
	List getPriceUpdates();
}
