/*
 * The script that keeps the state of an encounter between fleets.
 */
package com.fs.starfarer.api.campaign;

public interface FleetEncounterContextPlugin {
	/** Whether the winner of an encounter can chase down a fleet that disengages. */
	public static enum PursueAvailability {
		AVAILABLE,
		NO_READY_SHIPS,
		TOOK_SERIOUS_LOSSES,
	}

	/** Whether the winner can harry a fleet that disengages. */
	public static enum DisengageHarryAvailability {
		AVAILABLE,
		NO_READY_SHIPS,
	}

	PursueAvailability getPursuitAvailability(CampaignFleetAPI fleet, CampaignFleetAPI other);
	DisengageHarryAvailability getDisengageHarryAvailability(CampaignFleetAPI fleet, CampaignFleetAPI other);
	boolean isEngagedInHostilities();
}
