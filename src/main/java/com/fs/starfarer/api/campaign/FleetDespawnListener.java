/*
 * Told when a fleet despawns.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;

public interface FleetDespawnListener {
	/**
	 * The fleet arrives as FleetOrStubAPI, so a fleet that despawns as a stub is reported too.
	 */
	void reportFleetDespawnedToListener(FleetOrStubAPI fleet, FleetDespawnReason reason, Object param);
}
