/*
 * Rolls accidents caused by carrying more fuel than the fleet's capacity. assess rates current
 * fuel against maximum through the inherited getRiskLevel, then removes part of the excess. It
 * also adds random losses, plus crew loss or ship damage or destruction as severity rises.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class FuelAccidentRisk extends AccidentEffects  {
	
	public FuelAccidentRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}
	
	@Override
	public Accident assess(AccidentContext context) {
		float fuel = cargo.getFuel();
		float maxFuel = cargo.getMaxFuel();
		Severity level = getRiskLevel(fuel, maxFuel);
		if (level == Severity.NONE) return null;
	
		float excess = fuel - maxFuel;
		String description = describeCause(level);
		Accident accident = new Accident(level, description, getCause(context), getRemedy(context));
		// Each level loses the larger of a share of the excess and the excess capped at 10. At the
		// minor share of a quarter, excess 100 gives max(25, 10) = 25 and excess 8 gives max(2, 8)
		// = 8.
		if (level == Severity.MINOR) {
			// lose fuel
			loseFuel(accident, (int) Math.max(excess * 0.25f, Math.min(excess, 10)));
			applyRandomLosses(accident, true, false, true, 0.25f, 0.5f);
		} else if (level == Severity.MAJOR) {
			loseFuel(accident, (int) Math.max(excess * 0.4f, Math.min(excess, 10)));
			// Crew loss is 0.5 to 50.5 percent of total crew, truncated, and never below 1.
			loseCrewAndMarines(accident, (int) Math.max(1, cargo.getTotalCrew() * (0.005f + random.nextFloat() * 0.5f)));
			applyRandomLosses(accident, true, false, true, 0.25f, 0.5f);
		} else {
			// Excess above twice the capacity destroys a ship instead of damaging one; for
			// example, capacity 100 and fuel 350 give an excess of 250, which exceeds 200.
			if (excess > maxFuel * 2) {
				destroyShip(accident, 99999, true, true, true);
			} else {
				damageShip(accident, true, true, true);
			}
			loseFuel(accident, (int) Math.max(excess * 0.5f, Math.min(excess, 10)));
			applyRandomLosses(accident, true, false, true, 0.25f, 0.5f);
		}
		
		return accident;
	}
	
	
	private String describeCause(Severity severity) {
		
		String[] accidents = null;
		String[] effects = null;
		
		accidents = new String[] {
				"临时燃料电池",
				"阀门的密封",
				"一个临时控制力场"
		};
		
		if (severity == Severity.MINOR || severity == Severity.MAJOR) {
			effects = new String[] {
					" 造成缓慢泄漏",
					" 需要紧急维修",
			};
		} else if (severity == Severity.CRITICAL) {
			effects = new String[] {
					" 遭遇灾难性的失败",
					" 崩溃了",
					" 爆炸了"
			};
		} else {
			effects = new String[] {
					" 遭遇未知问题"
			};
		}
		
		String accidentPhrase = accidents[(int) (accidents.length * random.nextFloat())];
		String effectPhrase = effects[(int) (effects.length * random.nextFloat())];
		String description = accidentPhrase + effectPhrase + ", 导致";
		
		return description;
			
	}

	public Severity getSeverity(AccidentContext context) {
		float fuel = cargo.getFuel();
		float maxFuel = cargo.getMaxFuel();
		// Unlike assess, this floors the capacity at 10 before rating, so a capacity of 4 is rated
		// as if it were 10.
		if (maxFuel < 10) maxFuel = 10;
		return getRiskLevel(fuel, maxFuel);
	}
	
	public String getCause(AccidentContext context) {
		return "燃料超载";
	}

	@Override
	public String getRemedy(AccidentContext context) {
		return "处理掉多余的燃料, 或获得更多的船只去增加你的舰队的燃料容量";
	}
}
