/*
 * A star system: a named location placed somewhere on the hyperspace map.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;

public class StarSystem extends BaseLocation implements StarSystemAPI {
	private String baseName;
	private CampaignPlanet star;

	public StarSystem(String name) {
		this.baseName = name;
		setName(name);
	}

	/** The system's own name, without any decoration the display name may carry. */
	public String getBaseName() {
		return baseName;
	}

	public PlanetAPI initStar(String id, String type, float radius) {
		star = (CampaignPlanet) addPlanet(id, null, getBaseName(), type, 0, radius, 0, 0);
		return star;
	}

	public PlanetAPI getStar() {
		return star;
	}

	public SectorEntityToken getCenter() {
		return star;
	}

	public boolean isHyperspace() {
		return false;
	}
}
