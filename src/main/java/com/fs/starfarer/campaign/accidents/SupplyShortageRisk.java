/*
 * Turns the days a fleet has gone without supplies into an accident of matching severity, and
 * applies its losses through the inherited AccidentEffects helpers. assess asks getSeverity for a
 * tier and returns null for NONE. Otherwise it builds an Accident from a cause text, title and
 * remedy, and lets that tier's branch add loss entries to it. All randomness comes from the random
 * source passed to the constructor.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class SupplyShortageRisk extends AccidentEffects {

	public SupplyShortageRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}
	
	private String pickCause(Severity severity) {
		String causes[];
		if (severity == Severity.MINOR) {
			causes = new String[1];
			causes[0] = "缺乏补给进行日常维护而导致事故";
		} else if (severity == Severity.MAJOR) {
			causes = new String[1];
			causes[0] = "缺乏补给进行重点维护而导致事故";
		} else {
			causes = new String[1];
			causes[0] = "缺乏补给进行急救维修导致导致事故";			
		}
		// Each array here has one element, so the index is always 0; because nextFloat is below 1,
		// length*nextFloat floors to a valid index for any length.
		return causes[(int) (causes.length * random.nextFloat())];
	}


	@Override
	public Accident assess(AccidentContext context) {
		Severity severity = getSeverity(context);
		
		if (severity == Severity.NONE) return null;
		
		String description = pickCause(severity);

		Accident result = new Accident(severity, description, getCause(context), getRemedy(context));
		
		if (severity == Severity.MINOR) {
			// The roll splits into roughly equal thirds: above 0.66 loses cargo, above 0.33 loses
			// fuel, otherwise crew and marines are lost.
			float r = random.nextFloat();
			if (r > 0.66f) {
				float maxFraction = 0.025f;
				// The loss is 2.5% to 5% of max cargo capacity, floored at 1; for example,
				// capacity 400 gives 10 to 19, because the cast truncates and nextFloat never
				// reaches 1.
				int loss = (int) (cargo.getMaxCapacity() * (maxFraction + (random.nextFloat() * maxFraction)));
				if (loss < 1) loss = 1;
				loseExcessCargo(result, loss);
			} else if (r > 0.33f) {
				float maxFraction = 0.025f;			
				int loss = (int) (cargo.getMaxCapacity() * (maxFraction + (random.nextFloat() * maxFraction)));
				if (loss < 1) loss = 1;				
				loseFuel(result, loss);
			} else {
				float maxFraction = 0.01f;			
				// The crew loss is 1% to 2% of total crew, floored at 1, so even a tiny crew loses
				// someone.
				int loss = (int) (cargo.getTotalCrew() * (maxFraction + (random.nextFloat() * maxFraction)));
				if (loss < 1) loss = 1;				
				loseCrewAndMarines(result, loss);				
			}
			
			applyRandomLosses(result, true, true, true, 0.25f, 0.5f);
			
		} else if (severity == Severity.MAJOR) {			
			damageShip(result, true, true, true);
			
			if (random.nextFloat() > 0.5f) {
				float maxFraction = 0.025f;
				int loss = (int) (cargo.getMaxCapacity() * (maxFraction + (random.nextFloat() * maxFraction)));
				if (loss < 1) loss = 1;				
				loseExcessCargo(result, loss);
			} else {
				float maxFraction = 0.025f;			
				int loss = (int) (cargo.getMaxCapacity() * (maxFraction + (random.nextFloat() * maxFraction)));
				if (loss < 1) loss = 1;				
				loseFuel(result, loss);
			}
			
			applyRandomLosses(result, true, true, true, 0.25f, 0.5f);
			
		} else {
			// The loss grows with days past 10: 16 days, the first CRITICAL day, gives 0.2, and 40
			// days gives 1.0.
			float loss = Math.max(0, (context.daysWithoutSupplies - 10f)/ 30f);
			applyCombinedLoss(result, loss);
			
			applyRandomLosses(result, true, true, true, 0.25f, 0.5f);			
		}
		
		return result;
	}

	
	
	@Override
	public Severity getSeverity(AccidentContext context) {
		Severity degree = Severity.NONE;
		// The thresholds are strict: more than 5 up to 10 days is MINOR, more than 10 up to 15 is
		// MAJOR, more than 15 is CRITICAL, and 5 or fewer is NONE.
		if (context.daysWithoutSupplies > 15) {
			degree = Severity.CRITICAL;
		} else if (context.daysWithoutSupplies > 10) {
			degree = Severity.MAJOR;
		} else if (context.daysWithoutSupplies > 5) {
			degree = Severity.MINOR;
		}
		return degree;
	}


	@Override
	public String getCause(AccidentContext context) {
		return "缺少补给";
	}


	@Override
	public String getRemedy(AccidentContext context) {
		return "获得更多补给, 或自毁你的一艘船获得补给, 如果你没有有更好的手段的话";
	}

}
