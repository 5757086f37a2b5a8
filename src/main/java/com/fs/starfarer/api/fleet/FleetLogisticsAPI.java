/*
 * A fleet's logistics, as scripts see them: what it uses per day and per light year, and its
 * repairs.
 */
package com.fs.starfarer.api.fleet;

public interface FleetLogisticsAPI {
	float getLightYearsPerDay();
	float getTotalSuppliesPerDay();
	float getFuelCostPerLightYear();
	float getBaseFuelCostPerLightYear();
	boolean repairsNeeded();
	float getDaysToFinishAllRepairs();
	float getTotalRepairAndRecoverySupplyCost();
}
