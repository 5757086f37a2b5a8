/*
 * One ship or fighter wing in a fleet, built on a hull variant: its stats, hull condition, combat
 * readiness, and whether it is mothballed.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

public class FleetMember implements FleetMemberAPI {
	private HullVariantSpec variant;
	/** The side the member fights on. */
	private int owner;
	private FleetMemberType type;
	private PersonAPI captain;
	/** Unique per member; control groups remember members by it. */
	private String id = Misc.genUID();
	private transient FleetMemberStats stats;
	private FleetMemberStatus status;
	private RepairTracker repairTracker;
	private FleetData fleetData;
	private boolean mothballed = false;
	private CrewComposition crewComposition;

	public FleetMember(int owner, String variantId, FleetMemberType type) {
		this(owner, VariantRegistry.getVariant(variantId), type);
	}

	public FleetMember(int owner, HullVariantSpec variant, FleetMemberType type) {
		this.owner = owner;
		this.variant = variant;
		this.type = type;
		status = new FleetMemberStatus(this);
		repairTracker = new RepairTracker(this);
	}

	public String getId() {
		return id;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}

	public HullSpec getHullSpec() {
		return variant.getHullSpec();
	}

	public boolean isFighterWing() {
		return variant.isFighter();
	}

	public int getFleetPointCost() {
		return getHullSpec().getFleetPoints();
	}

	public void setCaptain(PersonAPI captain) {
		this.captain = captain;
	}

	public FleetMemberStats getStats() {
		if (stats == null) stats = new FleetMemberStats(getHullSpec());
		return stats;
	}

	public FleetMemberStatus getStatus() {
		return status;
	}

	public void setCrewComposition(CrewComposition crewComposition) {
		this.crewComposition = crewComposition;
	}

	public RepairTracker getRepairTracker() {
		return repairTracker;
	}

	public FleetData getFleetData() {
		return fleetData;
	}

	public void setFleetData(FleetData fleetData) {
		this.fleetData = fleetData;
	}

	public String getShortName() {
		return getHullSpec().getHullName();
	}

	public float getCR() {
		return repairTracker.getCR();
	}

	public float getBaseCR() {
		return repairTracker.getBaseCR();
	}

	public boolean isMothballed() {
		return mothballed;
	}

	public void setMothballed(boolean mothballed) {
		this.mothballed = mothballed;
	}

	public boolean canBeRepaired() {
		return true;
	}

	public boolean isSuspendRepairs() {
		return repairTracker.isSuspendRepairs();
	}

	public boolean needsRepairs() {
		return status.needsRepairs();
	}

	public boolean isCivilian() {
		return getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.CIVILIAN);
	}

	/** CR one deployment costs, as a fraction. */
	public float getDeployCost() {
		return getBaseDeployCost();
	}

	public float getBaseDeployCost() {
		return getHullSpec().getCRToDeploy() * 0.01f;
	}

	/** Supplies it takes to recover the CR one deployment costs. */
	public float getDeploymentCostSupplies() {
		return getHullSpec().getSuppliesToRecover();
	}

	public float getMinCrew() {
		return getHullSpec().getCapacity().getMinCrew();
	}

	public float getMaxCrew() {
		return getHullSpec().getCapacity().getMaxCrew();
	}

	public float getCargoCapacity() {
		return getHullSpec().getCapacity().getCargo();
	}

	public float getFuelCapacity() {
		return getHullSpec().getCapacity().getFuel();
	}
}
