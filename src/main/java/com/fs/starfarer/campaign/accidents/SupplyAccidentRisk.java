/*
 * Rolls accidents caused by a supply shortage, with severity that grows with the days a fleet has
 * gone without supplies. assess rates the context through getSeverity and builds an Accident with
 * a randomly picked description plus cause and remedy text. It then applies losses through the
 * inherited helpers, drawing every roll from the shared random source. Higher levels add cargo,
 * fuel or crew losses sized from cargo capacity or total crew.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.Random;

public class SupplyAccidentRisk extends AccidentEffects  {
	
	/**
	 * The superclass takes cargo before fleet, the reverse of this constructor's parameter order.
	 */
	public SupplyAccidentRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}
	
	@Override
	public Accident assess(AccidentContext context) {
		Severity level = getSeverity(context);
		if (level == Severity.NONE) return null;
	
		String description = describeCause(context, level);
		Accident accident = new Accident(level, description, getCause(context), getRemedy(context));
		if (level == Severity.MINOR) {
			applyRandomLosses(accident, true, true, true, 0.5f, 1.0f);
			// If the random losses added no entry, a CR loss of 10 to 15 percent is tried, so a
			// minor accident that drew no random loss still gets an effect attempt.
			if (accident.getEntries().isEmpty()) {
				applyRandomCRLoss(accident, random, 0.1f, 0.15f);
			}
		} else if (level == Severity.MAJOR) {
			applyRandomLosses(accident, true, true, true, 0.5f, 1.0f);
			
			// One roll picks the outcome. Above 0.5, a CR loss is tried first. If no ship comes
			// back, above 0.67 loses cargo, above 0.33 loses fuel, and anything lower loses crew.
			// For example, r = 0.6 with no CR loss applied falls through to fuel.
			float r = random.nextFloat();
			
			if (accident.canAddEntry()) {
				FleetMember ship = null;
				if (r > 0.5f) ship = applyRandomCRLoss(accident, random, 0.1f, 0.2f);
				if (ship == null) {
					// The amount is 5 to 10 percent of cargo capacity, truncated: capacity 300
					// with a roll of 0.5 gives 300 * 0.075 = 22.5, so 22 is lost.
					if (r > 0.67f) {
						// lose cargo
						int lose = (int) (cargo.getMaxCapacity() * (0.05f + random.nextFloat() * 0.05f));
						if (lose < 1) lose = 1;
						loseExcessCargo(accident, lose);
					} else if (r > 0.33f) {
						// lose fuel
						int lose = (int) (cargo.getMaxCapacity() * (0.05f + random.nextFloat() * 0.05f));
						if (lose < 1) lose = 1;
						loseFuel(accident, lose);
					} else {
						// lose crew
						int lose = (int) (cargo.getTotalCrew() * (0.01f + random.nextFloat() * 0.05f));
						// With a small crew the product truncates to 0, for example 50 crew at 1
						// percent, so the floor of 1 keeps the loss nonzero.
						if (lose < 1) lose = 1;
						loseCrewAndMarines(accident, lose);
					}
				}
			}
		} else {
			// The same roll decides the CR loss above 0.25 and then the cargo, fuel or crew branch
			// below, so r = 0.2 skips the CR loss and loses crew.
			float r = random.nextFloat();
			if (null == null && r > 0.25f) {
					applyRandomCRLoss(accident, random, 0.1f, 0.4f);
			}
			
			if (accident.canAddEntry()) {
				// The ranges are wider than in the major case: cargo and fuel take 5 to 20 percent
				// of capacity, and crew takes 1 to 10 percent.
				if (r > 0.67f) {
					// lose cargo
					int lose = (int) (cargo.getMaxCapacity() * (0.05f + random.nextFloat() * 0.15f));
					if (lose < 1) lose = 1;
					loseExcessCargo(accident, lose);
				} else if (r > 0.33f) {
					// lose fuel
					int lose = (int) (cargo.getMaxCapacity() * (0.05f + random.nextFloat() * 0.15f));
					if (lose < 1) lose = 1;
					loseFuel(accident, lose);
				} else {
					// lose crew
					int lose = (int) (cargo.getTotalCrew() * (0.01f + random.nextFloat() * 0.09f));
					if (lose < 1) lose = 1;
					loseCrewAndMarines(accident, lose);
				}
			}
			
			if (accident.canAddEntry()) {
				applyRandomLosses(accident, true, true, true, 0.5f, 1.0f);
			}
		}
		
		return accident;
	}
	private String describeCause(AccidentContext context, Severity severity) {
		
		String lead;
		
		String[] leads = null;
		if (context.daysWithoutSupplies > 0) {
			if (severity == Severity.MINOR) {
				leads = new String[] {
					"缺乏补给进行日常维护而导致事故",
				};
			} else if (severity == Severity.MAJOR) {
				leads = new String[] {
					"缺乏补给进行重点维护而导致事故",
				};
			} else {
				leads = new String[] {
					"缺乏补给进行急救维修导致导致事故",
				};
			}
		} else {
			if (severity == Severity.MINOR) {
				leads = new String[] {
					"缺乏适当的规划而导致事故",
				};
				
			} else if (severity == Severity.MAJOR) {
				leads = new String[] {
					"缺乏适当的规划而导致事故",
				};
				
			} else {
				leads = new String[] {
					"舰队混乱的补给计划导致事故",
				};
				
			}
		}
		// nextFloat is below 1, so the index always falls from 0 to length - 1; with a single
		// entry it is always 0.
		lead = leads[(int) (leads.length * random.nextFloat())];
		
		return lead;
			
	}
	/**
	 * The thresholds are strict: more than 10 days is critical, more than 5 is major, and more
	 * than 1 is minor. So exactly 5 days is minor, and 1 day or fewer gives none.
	 */
	public Severity getSeverity(AccidentContext context) {
		Severity level = Severity.NONE;
			
		float days = context.daysWithoutSupplies;
		if (days > 10)
			level = Severity.CRITICAL;
		else if (days > 5)
			level = Severity.MAJOR;
		else if (days > 1)
			level = Severity.MINOR;
		
		return level;
	}
	
	public String getCause(AccidentContext context) {
		if (context.daysWithoutSupplies > 0) {
			return "缺少补给";
		} else {
			return "最低补给供应标准";
		}
	}

	public String getSubtitle() {
		return null;
	}

	public float getWeight() {
		return 0;
	}
	@Override
	public String getRemedy(AccidentContext context) {
		if (context.daysWithoutSupplies > 0) {
			return "获得更多补给, 或自毁你的一艘船获得补给, 如果你没有有更好的手段的话.";
		} else {
			return "减少补给消耗. 出售或封存一些舰船或暂停修理减少耗材花费都是很好的方法.";
		}
	}
}
