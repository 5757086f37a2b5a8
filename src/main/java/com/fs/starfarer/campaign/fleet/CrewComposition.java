/*
 * The crew of a fleet member or a cargo hold, made by the campaign factory.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.CrewCompositionAPI;

public class CrewComposition implements CrewCompositionAPI {
	private float crew;

	public void addCrew(float crew) {
		this.crew += crew;
	}
}
