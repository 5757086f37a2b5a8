/*
 * The changeable campaign stats of one fleet member, starting from its hull's values: fuel use,
 * supplies per month and the CR it regains per day.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.loading.specs.HullSpec;

public class FleetMemberStats implements MutableShipStatsAPI {
	private StatBonus fuelUseMod = new StatBonus();
	private MutableStat suppliesPerMonth;
	private MutableStat baseCRRecoveryRatePercentPerDay;

	public FleetMemberStats(HullSpec hull) {
		suppliesPerMonth = new MutableStat(hull.getSuppliesPerMonth());
		baseCRRecoveryRatePercentPerDay = new MutableStat(hull.getRepairPercentPerDay());
	}

	public StatBonus getFuelUseMod() {
		return fuelUseMod;
	}

	public MutableStat getSuppliesPerMonth() {
		return suppliesPerMonth;
	}

	public MutableStat getBaseCRRecoveryRatePercentPerDay() {
		return baseCRRecoveryRatePercentPerDay;
	}
}
