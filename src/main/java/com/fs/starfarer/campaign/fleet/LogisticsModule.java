/*
 * Computes a campaign fleet's daily supply, fuel and repair figures and applies them in advance.
 * advance adds up the per-day supply rates from the getters below (personnel, ship maintenance and
 * over-capacity penalties), multiplies the total by amount and removes it from cargo. It then
 * tells each member's repair tracker whether any supplies were left, and finally removes fuel
 * based on the fleet's speed. Fleets in AI mode skip supply and fuel use but still repair and
 * recover as if supplied. The transient CR plugin is read from settings in readResolve, which the
 * constructor also calls.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.fleet.FleetLogisticsAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.coreui.FleetSpeedUtils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

public class LogisticsModule implements FleetLogisticsAPI, DoNotObfuscate {

	public static interface RepairListener {
		void onRepairTick(FleetMember member, float amount);
	}
	
	private CampaignFleet fleet;
	private transient CombatReadinessPlugin plugin = null;
	public LogisticsModule(CampaignFleet fleet) {
		super();
		this.fleet = fleet;
		readResolve();
	}

	Object readResolve() {
		plugin = (CombatReadinessPlugin) StarfarerSettings.getPlugin("combatReadinessPlugin");
		return this;
	}

	public float getLightYearsPerDay() {
		return FleetSpeedUtils.getLightYearsPerDay(fleet, fleet.getFleetData().getBurnLevel());
	}

	public void advance(float amount) {
		boolean hasSupplies = true;
		if (fleet.isAIMode()) {
			hasSupplies = true;
		} else {
			// supplies
			float marines = getMarineSuppliesPerDay();
			float crew = getCrewSuppliesPerDay();
			float ship = getShipMaintenanceSupplyCost();
			float extra = getExcessCargoCapacitySupplyCost() + getExcessFuelCapacitySupplyCost() + getExcessPersonnelCapacitySupplyCost();

			float currSupplies = fleet.getCargo().getSupplies();
			// Per-day rates are scaled by amount. For example, marines 0.5, crew 2, ships 3 and no
			// excess give 5.5, and with amount 0.1 the requirement is 0.55.
			float required = (marines + crew + ship + extra) * amount;

			// If the requirement is larger than the stock, whatever is left is removed. With 0.3
			// in stock against 0.55 required, all 0.3 is taken and hasSupplies stays true; the
			// next call finds 0 and sets it to false.
			if (required > currSupplies || currSupplies <= 0) {
				// whatever is left is used up; ships count as supplied while any remained
				hasSupplies = currSupplies > 0;
				fleet.getCargo().removeSupplies(currSupplies);
			} else {
				fleet.getCargo().removeSupplies(required);
			}
		}

		// A zero amount skips member updates. Each member gets the current fleet data before its
		// tracker advances CR and repairs.
		if (amount > 0) {
			for (FleetMember member : fleet.getMembers()) {
				member.setFleetData(fleet.getFleetData());
				member.getRepairTracker().advanceCRAndRepairs(amount, hasSupplies);
			}
		}
		
		if (!fleet.isAIMode()) {
			// fuel
			float rate = getBaseFuelCostPerLightYear();
			// The hyperspace multiplier counts only inside hyperspace, and the normal multiplier
			// always counts. For example, with rate 10, hyper 1.5 and normal 0, burn is 15 in
			// hyperspace and 0 elsewhere.
			float burn = rate * fleet.getStats().getFuelUseHyperMult().getModifiedValue();
			if (!fleet.isInHyperspace()) burn = 0f;
			float normalBurn = rate * fleet.getStats().getFuelUseNormalMult().getModifiedValue();
			burn += normalBurn;
			
			if (burn > 0) {
				// Speed times seconds per day, divided by units per light year, gives light years
				// per day; multiplying by burn and amount gives the fuel to remove.
				float fuelUseInLY = burn * (fleet.getVelocity().length() * 
						CampaignEngine.getInstance().getClock().getSecondsPerDay()) / StarfarerSettings.getUnitsPerLightYear() * amount;
				
				if (fuelUseInLY > 0) {
					fleet.getCargo().removeFuel(fuelUseInLY);
				}
			}
		}
	}
	
	public float getBaseFuelCostPerLightYear() {
		float rate = 0f;
		for (FleetMember member : fleet.getMembers()) {
			float base = member.getHullSpec().getCapacity().getFuelPerLightYear();
			rate += member.getStats().getFuelUseMod().computeEffective(base);
		}
		return rate;
	}
	
	/**
	 * Same per-member sum as getBaseFuelCostPerLightYear, but scaled by the fleet's hyperspace
	 * fuel multiplier.
	 */
	public float getFuelCostPerLightYear() {
		float rate = 0f;
		for (FleetMember member : fleet.getMembers()) {
			float base = member.getHullSpec().getCapacity().getFuelPerLightYear();
			rate += member.getStats().getFuelUseMod().computeEffective(base);
		}
		rate *= fleet.getStats().getFuelUseHyperMult().getModifiedValue();
		return rate;
	}

	public float getTotalSuppliesPerDay() {
		return getMarineSuppliesPerDay() + getCrewSuppliesPerDay() + getShipMaintenanceSupplyCost() + 
				(getExcessCargoCapacitySupplyCost() + getExcessFuelCapacitySupplyCost() + getExcessPersonnelCapacitySupplyCost());
	}

	public boolean repairsNeeded() {
		for (FleetMember member : fleet.getMembers()) {
			// Mothballed ships never count, and neither do fighter wings, ships that cannot be
			// repaired, or ships with repairs suspended.
			if (member.isMothballed()) continue;
			
			if (member.getStatus().needsRepairs() &&
					member.canBeRepaired() && 
					!member.isFighterWing() &&
					!member.getRepairTracker().isSuspendRepairs()) {
				
				return true;
			}
		}
		return false;
	}


	public void updateRepairUtilizationForUI() {
		fleet.getFleetData().setSyncNeeded();
	}
	
	public float computeRepairRate(FleetMember member) {
		// Suspended, mothballed and undamaged ships report 0 before the tracker's rate is read.
		if (member.isSuspendRepairs()) return 0;
		if (member.isMothballed()) return 0;
		
		if (!member.getStatus().needsRepairs()) return 0;
		return member.getRepairTracker().getRepairRatePerDay();
	}

	public float getExcessCargoCapacitySupplyCost() {
		// Only space above capacity costs anything; for example, 120 used against 100 max charges
		// 20 times the per-unit cost.
		float excess = fleet.getCargo().getSpaceUsed() - fleet.getCargo().getMaxCapacity() * 1f;
		if (excess > 0) {
			return excess * StarfarerSettings.getSupplyCostPerExcessCargo();
		}
		return 0;
	}
	public float getExcessFuelCapacitySupplyCost() {
		float excess = fleet.getCargo().getFuel() - fleet.getCargo().getMaxFuel() * 1f;
		if (excess > 0) {
			return excess * StarfarerSettings.getSupplyCostPerExcessFuel();
		}
		return 0;
	}
	public float getExcessPersonnelCapacitySupplyCost() {
		// Crew and marines share one personnel cap.
		float excess = fleet.getCargo().getTotalCrew() + fleet.getCargo().getMarines()
					- fleet.getCargo().getMaxPersonnel() * 1f;
		if (excess > 0) {
			return excess * StarfarerSettings.getSupplyCostPerExcessPersonnel();
		}
		return 0;
	}

	public float getMarineSuppliesPerDay() {
		return fleet.getCargo().getMarines() * StarfarerSettings.getSuppliesPerMarinePerDay();
	}

	public float getCrewSuppliesPerDay() {
		return fleet.getCargo().getTotalCrew() * StarfarerSettings.getSuppliesPerCrewPerDay();
	}

	public float getPersonnelSuppliesPerDay() {
		return getCrewSuppliesPerDay() + getMarineSuppliesPerDay();
	}

	public float getShipMaintenanceSupplyCost() {
		return getShipMaintenanceSupplyCost(MemberFilter.ALL);
	}
	
	public static enum MemberFilter {
		MAX_CR,
		RECOVERING_CR_OR_REPAIRING,
		MOTHBALLED,
		ALL,
	}
	
	public float getShipMaintenanceSupplyCost(MemberFilter memberFilter) {
		float total = 0f;
		for (FleetMember member : fleet.getMembers()) {
			boolean skip = false;
			// MAX_CR keeps active ships at full CR, RECOVERING_CR_OR_REPAIRING keeps active ships
			// still below max CR or needing repairs, MOTHBALLED keeps only mothballed ships, and
			// ALL keeps every ship.
			if (memberFilter == MemberFilter.MAX_CR) {
				skip = member.isMothballed() || member.getRepairTracker().getBaseCR() < member.getRepairTracker().getMaxCR();
			} else if (memberFilter == MemberFilter.RECOVERING_CR_OR_REPAIRING) {
				skip = member.isMothballed() || member.isSuspendRepairs() || member.getRepairTracker().getBaseCR() >= member.getRepairTracker().getMaxCR() && !member.needsRepairs();
			} else if (memberFilter == MemberFilter.MOTHBALLED) {
				skip = !member.isMothballed();
			}
			if (skip) continue;
			
			// Monthly use is spread over 30 days, so 60 per month costs 2 per day.
			float baseUse = getBaseSupplyUsePerMonth(member) / 30f;
			// && binds tighter than ||, so a ship pays only base upkeep if it is mothballed, has
			// repairs suspended, or is at max CR and needs no repairs; any other ship also pays
			// recovery.
			if (member.isMothballed() || member.isSuspendRepairs() || member.getRepairTracker().getBaseCR() >= member.getRepairTracker().getMaxCR() && !member.needsRepairs()) {
				total += baseUse;
			} else {
				float recovery = getRecoverySupplyUsePerDay(member);
				total += baseUse + recovery;
			}
		}
		return total;
	}
	public static float getRecoverySupplyUsePerDay(FleetMember member) {
		boolean needRepair = member.needsRepairs();
		boolean needCR = member.getRepairTracker().getBaseCR() < member.getRepairTracker().getMaxCR();
		
		float recoverySupplies = member.getDeploymentCostSupplies();
		float numDays = member.getDeployCost();
		float rate = member.getRepairTracker().getRecoveryRate();
		
		// A ship that needs repairs but is already at max CR uses its base deploy cost and its
		// base recovery percent converted to a fraction, e.g. 5 becomes 0.05.
		if (needRepair && !needCR) {
			numDays = member.getBaseDeployCost();
			rate = member.getStats().getBaseCRRecoveryRatePercentPerDay().getBaseValue() * 0.01f;
		}
		
		// The floor keeps the division below finite when numDays is zero or negative.
		if (numDays < 0.01f) numDays = 0.01f; 
		float supplyPerDay = 0;
		if (rate > 0) {
			// For example, 10 supplies at rate 0.05 over 20 gives 0.025 per day; a rate of zero or
			// less gives 0.
			supplyPerDay = recoverySupplies * rate / numDays;
		}
		
		return supplyPerDay;
	}

	public static float getBaseSupplyUsePerMonth(FleetMember member) {
		float total = member.getStats().getSuppliesPerMonth().getModifiedValue();
		if (member.isFighterWing()) {
			// For a fighter wing, the per-month figure is multiplied by the number of fighters
			// that still exist, so a wing with none left costs 0.
			total *= member.getStatus().getNumExistingFighters();
		}
		return total;
	}
	
	public CampaignFleet getFleet() {
		return fleet;
	}

	public float getTotalRepairAndRecoverySupplyCost() {
		return getTotalRepairAndRecoverySupplyCost(true);
	}
	public float getTotalRepairAndRecoverySupplyCost(boolean forceSync) {
		// With no fleet this returns 0. When forceSync is true, the fleet is synced before the
		// cached total is read from its fleet data.
		if (fleet == null) return 0;
		if (forceSync) {
			fleet.forceSync();
		}
		return fleet.getFleetData().getTotalRepairAndRecoverySupplyCostIgnoringLR();
	}

	public float getOverallRepairRatePercent() {
		return 100000;
	}

	
	public float getDaysToFinishAllRepairs() {
		float max = 0f;
		for (FleetMember member : fleet.getMembers()) {
			if (member.isFighterWing()) continue;
			if (!member.canBeRepaired()) continue;
			if (!member.needsRepairs()) continue;
			
			// Takes the longest remaining time among qualifying members rather than the sum, and
			// gives 0 when no member qualifies.
			float days = member.getRepairTracker().getRemainingRepairTime();
			if (days > max) {
				max = days;
			}
		}
		return max;
	}
}
