/*
 * One ship or fighter wing in a fleet, built on a hull variant. It carries the member's side,
 * name, captain, flagship flag, buffs, repair state (CR) and hull status; its stats are the
 * variant's, which ShipBuilder uses when the member is deployed.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.autoresolve.Result;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.loading.FighterWingIndex;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.HashMap;
import java.util.Map;

public class FleetMember implements FleetMemberAPI {
	private HullVariantSpec variant;
	/** The side the member fights on. */
	private int owner;
	private FleetMemberType type;
	private PersonAPI captain;
	/** Unique per member; control groups remember members by it. */
	private String id = Misc.genUID();
	private String shipName;
	private boolean flagship = false;
	private boolean ally = false;
	private boolean statUpdateNeeded = true;
	private PersonAPI fleetCommanderForStats;
	private FleetDataAPI fleetData;
	private BuffManager buffManager = new BuffManager();
	private RepairTracker repairTracker;
	private Status status = new Status();
	private CrewComposition crew = new CrewComposition();
	private ShipStats stats;
	private Map<String, HullVariantSpec> moduleVariants = new HashMap<String, HullVariantSpec>();

	/**
	 * Hull fraction kept between battles (1 is undamaged), mended by repairs and lowered by
	 * auto-resolved damage; for a fighter wing, the share of its fighters left.
	 */
	public static class Status implements FleetMemberStatusAPI {
		private float hullFraction = 1f;
		/** The fighters of a whole wing (its wing spec's number); 1 for a ship. */
		private int numFighters = 1;

		public float getHullFraction() {
			return hullFraction;
		}

		public void setHullFraction(float fraction) {
			hullFraction = Math.max(0f, Math.min(1f, fraction));
		}

		public boolean needsRepairs() {
			return hullFraction < 1f;
		}

		public void repairFully() {
			hullFraction = 1f;
		}

		/** Mends that share of the hull, up to undamaged. */
		public void repair(float fraction) {
			setHullFraction(hullFraction + fraction);
		}

		/** The fighters the hull fraction leaves, a damaged one counted: 2 of 3 at 0.5. */
		public int getNumExistingFighters() {
			return (int) Math.ceil(hullFraction * numFighters - 0.001f);
		}

		/** Takes the result's damage (a share of its max hull) off the hull. */
		public void updateFromAutoresolveData(Result result) {
			setHullFraction(hullFraction - result.getDamage().get() / Math.max(0.0001f, result.getMaxHull()));
		}
	}

	public FleetMember(int owner, String variantId, FleetMemberType type) {
		this(owner, SpecStore.getSpec(HullVariantSpec.class, variantId), type);
	}

	/** The last argument is the ship's name (null: none yet). */
	public FleetMember(int owner, String variantId, FleetMemberType type, String shipName) {
		this(owner, variantId, type);
		this.shipName = shipName;
	}

	public FleetMember(int owner, HullVariantSpec variant, FleetMemberType type) {
		if (variant == null) throw new RuntimeException("Fleet member needs a variant");
		this.owner = owner;
		this.variant = variant;
		repairTracker = new RepairTracker(this);
		this.type = type;
		if (variant.isFighter()) {
			for (String id : FighterWingIndex.getWingIds()) {
				FighterWingSpec wing = SpecStore.getSpec(FighterWingSpec.class, id);
				if (wing.getVariantId().equals(variant.getHullVariantId())) status.numFighters = wing.getNumFighters();
			}
		}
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

	public PersonAPI getCaptain() {
		return captain;
	}

	public boolean canBeDeployedForCombat() {
		return !isMothballed() && !repairTracker.isCrashMothballed();
	}

	public boolean canBeRepaired() {
		return status.getHullFraction() < 1f;
	}

	public float getAverageCrewLevel() {
		return 1f;
	}

	public float getBaseBuyValue() {
		return getHullSpec().getBaseValue();
	}

	public float getBaseSellValue() {
		return getHullSpec().getBaseValue() * 0.5f;
	}

	public BuffManagerAPI getBuffManager() {
		return buffManager;
	}

	public float getCargoCapacity() {
		return getHullSpec().getCapacity().getCargo();
	}

	public CrewCompositionAPI getCrewComposition() {
		return crew;
	}

	public float getCrewFraction() {
		return 1f;
	}

	/** Deploying costs the hull's CR to deploy (a percent in the hull data), as a fraction of CR. */
	public float getDeployCost() {
		return getHullSpec().getCRToDeploy() * 0.01f;
	}

	public float getDeployCostSupplies() {
		return getHullSpec().getSuppliesToRecover();
	}

	public PersonAPI getFleetCommander() {
		return fleetCommanderForStats;
	}

	public FleetDataAPI getFleetData() {
		return fleetData;
	}

	public void setFleetData(FleetDataAPI fleetData) {
		this.fleetData = fleetData;
	}

	public float getFuelCapacity() {
		return getHullSpec().getCapacity().getFuel();
	}

	public float getFuelUse() {
		return getHullSpec().getCapacity().getFuelPerLightYear();
	}

	public String getHullId() {
		return getHullSpec().getHullId();
	}

	public float getMaxCrew() {
		return getHullSpec().getCapacity().getMaxCrew();
	}

	/** Fleet points scaled by how whole the hull is. */
	public float getMemberStrength() {
		return getFleetPointCost() * status.getHullFraction();
	}

	public float getMinCrew() {
		return getHullSpec().getCapacity().getMinCrew();
	}

	public float getNeededCrew() {
		return getMinCrew();
	}

	public int getNumFightersInWing() {
		return 0;
	}

	public int getNumFlightDecks() {
		return getHullSpec().getFighterBays();
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public void setCrewComposition(CrewComposition crewComposition) {
		this.crew = crewComposition;
	}

	public RepairTracker getRepairTracker() {
		return repairTracker;
	}

	public int getReplacementChassisCount() {
		return 0;
	}

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public String getSpecId() {
		return variant.getHullVariantId();
	}

	/** The member's stats, made from its variant when first asked and after setStatUpdateNeeded. */
	public ShipStats getStats() {
		if (stats == null || statUpdateNeeded) {
			stats = ShipStats.create(variant);
			statUpdateNeeded = false;
		}
		return stats;
	}

	public Status getStatus() {
		return status;
	}

	public FleetMemberType getType() {
		return type;
	}

	public boolean isCapital() {
		return getHullSpec().getHullSize() == ShipAPI.HullSize.CAPITAL_SHIP;
	}

	public boolean isCarrier() {
		return variant.isCarrier();
	}

	public boolean isCivilian() {
		return variant.isCivilian();
	}

	public boolean isCruiser() {
		return getHullSpec().getHullSize() == ShipAPI.HullSize.CRUISER;
	}

	public boolean isDestroyer() {
		return getHullSpec().getHullSize() == ShipAPI.HullSize.DESTROYER;
	}

	public boolean isFlagship() {
		return flagship;
	}

	public void setFlagship(boolean isFlagship) {
		this.flagship = isFlagship;
	}

	public boolean isFrigate() {
		return getHullSpec().getHullSize() == ShipAPI.HullSize.FRIGATE;
	}

	public boolean isMothballed() {
		return repairTracker.isMothballed();
	}

	public boolean needsRepairs() {
		return status.getHullFraction() < 1f;
	}

	public void setStatUpdateNeeded(boolean isNeeded) {
		statUpdateNeeded = isNeeded;
	}

	public void setVariant(ShipVariantAPI variant, boolean sync, boolean forceNonAutomated) {
		this.variant = (HullVariantSpec) variant;
		statUpdateNeeded = true;
	}

	/** Deployment points are the fleet points. */
	public float getDeploymentPointsCost() {
		return getFleetPointCost();
	}

	public float getDeploymentCostSupplies() {
		return getHullSpec().getSuppliesToRecover();
	}

	public float getBaseDeployCost() {
		return getHullSpec().getCRToDeploy() * 0.01f;
	}

	public float getBaseDeploymentCostSupplies() {
		return getHullSpec().getSuppliesToRecover();
	}

	public boolean isAlly() {
		return ally;
	}

	public void setAlly(boolean isAlly) {
		this.ally = isAlly;
	}

	public PersonAPI getFleetCommanderForStats() {
		return fleetCommanderForStats;
	}

	public void setFleetCommanderForStats(PersonAPI commander) {
		this.fleetCommanderForStats = commander;
	}

	public void updateStats() {
		statUpdateNeeded = true;
		getStats();
	}

	public boolean isStation() {
		return variant.isStation();
	}

	/** The module fitted in that station slot: this member's own choice, else the variant's. */
	public HullVariantSpec getModuleVariant(String slotId) {
		HullVariantSpec v = moduleVariants.get(slotId);
		if (v == null) {
			String moduleId = variant.getStationModuleId(slotId);
			if (moduleId != null) v = SpecStore.getSpec(HullVariantSpec.class, moduleId);
		}
		return v;
	}

	public void setModuleVariant(String slotId, ShipVariantAPI moduleVariant) {
		moduleVariants.put(slotId, (HullVariantSpec) moduleVariant);
	}

	/** Crew makes no difference to a ship's stats in this build. */
	public void updateStatsBasedOnCrew(ShipStats stats) {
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

	public boolean isSuspendRepairs() {
		return repairTracker.isSuspendRepairs();
	}
}
