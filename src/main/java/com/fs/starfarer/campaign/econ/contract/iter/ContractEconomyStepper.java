/*
 * Paces the contract economy by the campaign clock: the first frame runs a step, and then one
 * step runs each time another ECONOMY_TARGET_DAYS_PER_CALC days have passed. Each step first
 * refreshes the markets' connection weights and afterwards their stability and price multipliers.
 */
package com.fs.starfarer.campaign.econ.contract.iter;

import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.contract.ContractEconomy;
import com.fs.util.DoNotObfuscate;

public class ContractEconomyStepper implements DoNotObfuscate {

	private ContractEconomy econ;
	private float daysUntilStep = 0f;

	public ContractEconomyStepper(ContractEconomy econ) {
		this.econ = econ;
	}

	public void nextFrame(float days) {
		daysUntilStep -= days;
		if (daysUntilStep > 0) return;
		Economy economy = econ.getEconomy_2();
		for (Market market : economy.getMarkets()) economy.updateConnectionWeights(market);
		econ.nextStep();
		for (Market market : economy.getMarkets()) economy.updateStabilityAndPriceMult(market);
		daysUntilStep = Math.max(daysUntilStep + Economy.ECONOMY_TARGET_DAYS_PER_CALC, 0f);
	}
}
