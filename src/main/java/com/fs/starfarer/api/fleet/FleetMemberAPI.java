/*
 * A ship or fighter wing in a campaign fleet.
 */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

/**
 * Several members pair a setter with a getter of the same type: captain, owner, ship name, the
 * flagship and ally marks, the fleet commander used for stats, and module variants by slot id.
 * Deployment cost appears under several float getters, in points and in supplies, base and
 * current.
 */
public interface FleetMemberAPI {
	void setCaptain(PersonAPI captain);
	int getFleetPointCost();

	boolean canBeDeployedForCombat();
	boolean canBeRepaired();
	float getAverageCrewLevel();
	float getBaseBuyValue();
	float getBaseSellValue();
	BuffManagerAPI getBuffManager();
	PersonAPI getCaptain();
	float getCargoCapacity();
	CrewCompositionAPI getCrewComposition();
	float getCrewFraction();
	float getDeployCost();
	float getDeployCostSupplies();
	PersonAPI getFleetCommander();
	FleetDataAPI getFleetData();
	float getFuelCapacity();
	float getFuelUse();
	String getHullId();
	ShipHullSpecAPI getHullSpec();
	String getId();
	float getMaxCrew();
	float getMemberStrength();
	float getMinCrew();
	float getNeededCrew();
	int getNumFightersInWing();
	int getNumFlightDecks();
	int getOwner();
	/**
	 * The returned tracker carries the CR, max CR and the mothballed and crash-mothballed flags
	 * declared in RepairTrackerAPI; this interface also declares its own isMothballed.
	 */
	RepairTrackerAPI getRepairTracker();
	int getReplacementChassisCount();
	String getShipName();
	String getSpecId();
	MutableShipStatsAPI getStats();
	/**
	 * The status holds the hull fraction, and getType is one of the two FleetMemberType values,
	 * SHIP or FIGHTER_WING.
	 */
	FleetMemberStatusAPI getStatus();
	FleetMemberType getType();
	ShipVariantAPI getVariant();
	boolean isCapital();
	boolean isCarrier();
	boolean isCivilian();
	boolean isCruiser();
	boolean isDestroyer();
	boolean isFighterWing();
	boolean isFlagship();
	boolean isFrigate();
	boolean isMothballed();
	boolean needsRepairs();
	void setFlagship(boolean isFlagship);
	void setOwner(int owner);
	void setShipName(String shipName);
	void setStatUpdateNeeded(boolean isNeeded);
	/**
	 * The variant is passed together with two flags, sync and forceNonAutomated, which the caller
	 * must choose on each call.
	 */
	void setVariant(ShipVariantAPI variant, boolean sync, boolean forceNonAutomated);
	float getDeploymentPointsCost();
	float getDeploymentCostSupplies();
	float getBaseDeployCost();
	boolean isAlly();
	void setAlly(boolean isAlly);
	PersonAPI getFleetCommanderForStats();
	void setFleetCommanderForStats(PersonAPI commander);
	void updateStats();
	boolean isStation();
	/**
	 * Module variants are looked up and stored by the slot id string, so the same id must be used
	 * for both calls.
	 */
	ShipVariantAPI getModuleVariant(String slotId);
	void setModuleVariant(String slotId, ShipVariantAPI moduleVariant);
	float getBaseDeploymentCostSupplies();
}
