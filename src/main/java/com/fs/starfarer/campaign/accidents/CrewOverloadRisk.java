/*
 * Turns a fleet's personnel overload into an accident event. Severity comes from comparing crew
 * plus marines against personnel capacity. assess then scales the number of people lost to that
 * severity, builds a randomly picked description, and attaches the fixed cause and remedy text
 * before applying the losses. The random source, cargo and fleet are held by the superclass and
 * read here as fields.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.AccidentContext;
import com.fs.starfarer.campaign.accidents.AccidentRisk.Severity;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

/**
 * Accident caused by carrying more crew and marines than the fleet can hold.
 */
public class CrewOverloadRisk extends AccidentEffects {

	public CrewOverloadRisk(FleetData fleet, CargoData cargo, Random random) {
		// The superclass takes the cargo before the fleet, the reverse of this constructor's
		// order.
		super(cargo, fleet, random);
	}

	public Accident assess (AccidentContext params) {
		// Raw overload, measured against the unadjusted capacity; getSeverity instead raises a
		// capacity below 10 to 10.
		float excessCrew = cargo.getTotalCrew() + cargo.getMarines() - cargo.getMaxPersonnel();
		Severity severity = getSeverity(params);
		
		// No event is made when there is no risk, so callers must handle a null result.
		if (severity == Severity.NONE) return null;
		float loss = 0;
		switch (severity) {
			case MINOR:
				// Loses a fixed share of the excess, but never fewer than the excess capped at 3:
				// an excess of 100 gives max(5, 3) = 5, and an excess of 2 gives max(0.1, 2) = 2.
				loss = Math.max(excessCrew * 0.05f, Math.min(excessCrew, 3));
				break;
			case MAJOR:
				loss = Math.max(excessCrew * 0.1f, Math.min(excessCrew, 7));
				break;
			case CRITICAL:
				loss = Math.max(excessCrew * 0.25f, Math.min(excessCrew, 10));
				break;
		}
		
		String desc = buildDescription(severity);
		Accident event = new Accident(severity, desc, getCause(params), getRemedy(params));
		
		if (severity == Severity.MINOR) {
			// The fractional loss is truncated toward zero, so 5.9 becomes 5.
			loseCrewAndMarines(event, (int) loss);
			applyRandomLosses(event, true, true, false, 0.25f, 0.5f);
		} else if (severity == Severity.MAJOR) {
			loseCrewAndMarines(event, (int) loss);
			applyRandomLosses(event, true, true, false, 0.25f, 0.5f);
		} else {	// Severity.CRITICAL
			loseCrewAndMarines(event, (int) loss);
			applyRandomLosses(event, true, true, false, 0.25f, 0.5f);
		}
		
		return event;
	};
	
	private String buildDescription (Severity severity) {
		String[] pre = null;
		String[] subject = null;
		if (severity == Severity.MINOR) {
			pre = new String[] {"\u4e34\u65f6\u751f\u547d\u652f\u6301\u7cfb\u7edf ",
					"\u4e34\u65f6\u7684\u8239\u5458\u771f\u7a7a\u5bc6\u5c01\u5ba4 ",
					"\u4e34\u65f6\u4f4f\u6240 "
			};
			subject = new String[] {"\u5728\u4f11\u606f\u65f6\u95f4\u53d1\u751f\u7a7a\u6c14\u7f13\u6162\u6cc4\u9732",
					"\u9700\u8981\u7d27\u6025\u7ef4\u4fee",
					"\u51fa\u73b0\u77ed\u6682\u6545\u969c"
			};
			// nextFloat is below 1, so each index falls in 0 to length minus 1 with equal chance;
			// the prefix and subject are picked independently.
			String a = pre[(int) (random.nextFloat() * pre.length)] + subject[(int) (random.nextFloat() * subject.length)];
			
			String b = ", \u5bfc\u81f4";
			return a + b;
		}
		else if (severity == Severity.MAJOR) {
			pre = new String[] {"\u4e34\u65f6\u751f\u547d\u652f\u6301\u7cfb\u7edf ",
					"\u4e34\u65f6\u7684\u8239\u5458\u771f\u7a7a\u5bc6\u5c01\u5ba4 ",
					"\u4e34\u65f6\u4f4f\u6240 "
			};
			subject = new String[] {"suffered an extended shutdown",
					"failed unexpectedly",
					"\u538b\u529b\u4e0b\u964d"
			};
			String a = pre[(int) (random.nextFloat() * pre.length)] + subject[(int) (random.nextFloat() * subject.length)];
			
			String b = ", \u5bfc\u81f4";
			return a + b;
		}
		else if (severity == Severity.CRITICAL) {
			pre = new String[] {"\u4e34\u65f6\u751f\u547d\u652f\u6301\u7cfb\u7edf ",
					"\u4e34\u65f6\u7684\u8239\u5458\u771f\u7a7a\u5bc6\u5c01\u5ba4 ",
					"\u4e34\u65f6\u4f4f\u6240 "
			};
			subject = new String[] {"suffered a catastrophic depressurization",
					"exploded",
					"\u63a5\u89e6\u5230\u610f\u5916\u7684\u8f90\u5c04"
			};
			String a = pre[(int) (random.nextFloat() * pre.length)] + subject[(int) (random.nextFloat() * subject.length)];

			String b = ", \u5bfc\u81f4";
			return a + b;
		}
		
		// Reached only for a severity with no branch above, such as NONE, which assess never
		// passes in.
		return "\u53d1\u751f\u4e0d\u660e\u4e8b\u6545, \u5bfc\u81f4";
	}

	public Severity getSeverity (AccidentContext params) {
	    float crew = cargo.getTotalCrew() + cargo.getMarines();
	    float maxCrew = cargo.getMaxPersonnel();
	    // A capacity below 10 is judged as if it were 10, so a fleet with 4 berths and 8 people is
	    // rated as 8 against 10.
	    if (maxCrew < 10) maxCrew = 10;
		return getRiskLevel(crew, maxCrew);
	}

	public String getCause (AccidentContext params) {
		return "\u4eba\u5458\u8d85\u8f7d";
	}

	public String getRemedy (AccidentContext params) {
		return "\u5378\u8f7d\u591a\u4f59\u7684\u4eba\u5458, \u6216\u83b7\u5f97\u66f4\u591a\u7684\u8239\u53ea\u6765\u589e\u52a0\u4f60\u7684\u8230\u961f\u7684\u8f7d\u4eba\u80fd\u529b";
	}
}
