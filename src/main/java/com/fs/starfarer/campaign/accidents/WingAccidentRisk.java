/*
 * Rates wing risk from the ratio of fighter wings to crew, but assess always returns null and
 * getSeverity always reports none, so no wing accident comes out of those calls.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class WingAccidentRisk extends AccidentEffects  {

	public WingAccidentRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}

	@Override
	public Accident assess(AccidentContext context) {
		return null;
	}
	
	
	private String describeFailure(Severity severity, boolean lead) {
		String[] results = new String[] {
				"一个装载的小型战机休整甲板",
				"CSP调度不足, 由于多个战机正在准备任务,",
				"一个战机联队正进行紧急降落修复火控失灵",
		};
		String result = results[(int) (results.length * random.nextFloat())];
		
		result += " 导致";
		
		return result;
	}
	
	public Severity getSeverity(AccidentContext context) {
		return Severity.NONE;
	}	
	
	@Override
	public Severity getRiskLevel(float wingsInFleet, float crew) {
		// This is plain float division. A crew of 0 gives infinity, or NaN for 0 / 0, and neither
		// is at most 1, so both yield MINOR. Likewise, 5 wings and 4 crew give 1.25, which is also
		// MINOR.
		float ratio = wingsInFleet / crew;
		if (ratio <= 1) return Severity.NONE;
		if (ratio <= 1.25) return Severity.MINOR;
		if (ratio <= 1.5) return Severity.MINOR;
		return Severity.MINOR;
	}

	
	public String getCause(AccidentContext context) {
		return null;
	}


	@Override
	public String getRemedy(AccidentContext context) {
		return "减少舰队中的战机数量, 或获得更多有飞行甲板的舰船给机库空间";
	}
}
