/*
 * Anything that has a place in the campaign sector.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.StatBonus;

import org.lwjgl.util.vector.Vector2f;

public interface SectorEntityToken {

	/** How much one entity's sensors tell about another, from nothing to everything. */
	public static enum VisibilityLevel {
		NONE,
		SENSOR_CONTACT,
		COMPOSITION_DETAILS,
		COMPOSITION_AND_FACTION_DETAILS,
	}

	String getId();
	String getName();
	Vector2f getLocation();
	Vector2f getLocationInHyperspace();
	float getRadius();
	void setFacing(float facing);
	LocationAPI getContainingLocation();
	boolean isInCurrentLocation();
	FactionAPI getFaction();
	MarketAPI getMarket();
	MemoryAPI getMemory();
	MemoryAPI getMemoryWithoutUpdate();
	boolean hasTag(String tag);
	boolean isPlayerFleet();
	boolean isTransponderOn();
	boolean hasSensorStrength();
	float getSensorProfile();
	StatBonus getSensorRangeMod();
	StatBonus getDetectedRangeMod();

	/** The range at which this entity's sensors see an entity of that sensor profile. */
	float getBaseSensorRangeToDetect(float sensorProfile);
	void setFixedLocation(float x, float y);
	void setCircularOrbit(SectorEntityToken focus, float initialAngle, float radius, float period);
	Vector2f getVelocity();
	boolean isAlive();
	VisibilityLevel getVisibilityLevelTo(SectorEntityToken other);
	void setTransponderOn(boolean transponderOn);
}
