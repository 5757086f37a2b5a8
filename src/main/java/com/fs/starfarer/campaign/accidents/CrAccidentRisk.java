/*
 * Raises a MAJOR accident for a fleet that is not AI-controlled when an active, non-fighter ship
 * has CR below 10%. The ship must also either have repairs suspended or belong to a fleet carrying
 * no supplies. assess then damages a ship and adds random losses to the Accident.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.Random;

public class CrAccidentRisk extends AccidentEffects {

	public CrAccidentRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}

	@Override
	public Accident assess(AccidentContext context) {
		Severity severity = getSeverity(context);
		
		if (severity == Severity.NONE) return null;
		
		String description = describeCause(context, severity);

		Accident result = new Accident(severity, description, getCause(context), getRemedy(context));
		
		damageShip(result, true, false, true);
		applyRandomLosses(result, true, true, true, 0.5f, 1f);		
		
		return result;
	}

	private String describeCause(AccidentContext context, Severity severity) {
		return "缺乏维修和随之而来的战备值CR不足造成事故 ";
	}


	@Override
	public Severity getSeverity(AccidentContext context) {
		// AI-controlled fleets never get this accident.
		if (fleet.getFleet() != null && fleet.getFleet().isAIMode()) {
			return Severity.NONE;
		}
		
		// Supplies are checked once for the whole fleet, and a null cargo counts as having none.
		boolean hasSupplies = fleet.getCargo() != null && fleet.getCargo().getSupplies() > 0;
		for (FleetMember member : fleet.getMembers()) {
			// Mothballed ships and fighter wings are exempt, and the first qualifying ship decides
			// the result, so one such ship is enough.
			if (member.isMothballed()) continue;
			if (!member.isFighterWing() && member.getCR() < 0.1f) {
				if (member.isSuspendRepairs() || !hasSupplies) {
					return Severity.MAJOR;
				}
			}
		}
		
		return Severity.NONE;
	}

	@Override
	public String getCause(AccidentContext context) {
		return "0% 战备值CR";
	}

	public String getDetail() {
		return null;
	}

	public float getRiskBonus() {
		return 0f;
	}

	@Override
	public String getRemedy(AccidentContext context) {
		return "采取措施尽快恢复舰船的战备值CR, 或封存它们. 低于10%战备值CR的舰船会遭受各种意外事故的危险之中, 除非正在恢复中.";
	}

}
