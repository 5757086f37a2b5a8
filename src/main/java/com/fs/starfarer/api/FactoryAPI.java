/*
 * Builds campaign objects (fleets, orbits, messages, memories, people) for scripts.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

/**
 * Global.getFactory hands scripts this factory, and it returns null until the campaign engine has
 * called Global.setFactory.
 */
public interface FactoryAPI {
	CampaignFleetAPI createFleet(String factionId, String size);
	/**
	 * The boolean decides whether the new empty fleet starts with an AI of its own.
	 */
	CampaignFleetAPI createEmptyFleet(String factionId, String fleetName, boolean withAIEnabled);
	/**
	 * The result has the type that CampaignFleetAPI.setAI takes, so a fleet can be given an AI
	 * from here.
	 */
	CampaignFleetAIAPI createFleetAI(CampaignFleetAPI fleet);
	JumpPointAPI createJumpPoint(String id, String name);
	/**
	 * The angle is where the orbit starts around the focus, orbitRadius is the distance from it,
	 * and orbitDays is the time for one full circle.
	 */
	OrbitAPI createCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);
	/**
	 * Unlike createCircularOrbitPointingDown, this orbit takes its facing as a parameter.
	 */
	OrbitAPI createCircularOrbitWithSpin(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays, float facing);
	CommMessageAPI createMessage();
	MemoryAPI createMemory();
	CargoAPI createCargo(boolean infinite);
	PersonAPI createPerson();
	/**
	 * The officer data wraps an existing person, so the person comes first, for example from
	 * createPerson.
	 */
	OfficerDataAPI createOfficerData(PersonAPI person);

	FleetMemberAPI createFleetMember(FleetMemberType type, String variantId);
}
