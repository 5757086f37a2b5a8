/*
 * A faction, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.awt.Color;

public interface FactionAPI {
	Color getColor();
	Color getBaseUIColor();
	String getDisplayName();
	MemoryAPI getMemory();
	boolean isAtBest(FactionAPI other, RepLevel level);
	Color getSecondaryUIColor();
	int getSecondarySegments();
	float getTariffFraction();
	/** Picks a ship for the role at the given quality, adds it to the fleet and returns its fleet points. */
	float pickShipAndAddToFleet(String role, float quality, CampaignFleetAPI fleet);
	String getId();
	void setRelationship(String factionId, float rel);
	RepLevel getRelationshipLevel(String factionId);
}
