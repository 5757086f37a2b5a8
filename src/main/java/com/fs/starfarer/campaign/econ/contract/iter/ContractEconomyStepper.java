/*
 * Paces the contract economy by the campaign clock: the first frame runs a step, and then one
 * step runs each time another ECONOMY_TARGET_DAYS_PER_CALC days have passed.
 */
package com.fs.starfarer.campaign.econ.contract.iter;

import com.fs.starfarer.campaign.econ.Economy;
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
		econ.nextStep();
		daysUntilStep = Math.max(daysUntilStep + Economy.ECONOMY_TARGET_DAYS_PER_CALC, 0f);
	}
}
