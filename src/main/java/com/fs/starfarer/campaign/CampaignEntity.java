/*
 * A campaign-map entity as the engine sees it: a sector entity token that can be picked on the map
 * and tested against the player fleet's sensors.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface CampaignEntity extends SectorEntityToken {
	boolean isVisibleToPlayerFleet();
	VisibilityLevel getVisibilityLevelToPlayerFleet();
}
