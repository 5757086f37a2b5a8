/*
 * Accident.describe labels each severity in rising order: minor, major, critical.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.api.campaign.CargoAPI;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Builds one accident for each severity, each with the same fuel-loss item entry, and checks the
 * text from describe. The text is the severity's label, a colon and space, then the entry's name,
 * with a different label for each of the three severities.
 */
public class AccidentTest {
	private static String describe(AccidentRisk.Severity severity) {
		Accident accident = new Accident(severity, "", "", "");
		accident.addEntry(new AccidentItemEntry("损失燃料", "失去燃料", 3, CargoAPI.CargoItemType.RESOURCES, "fuel"));
		return accident.describe();
	}

	@Test
	public void labelsRiseWithTheSeverity() {
		assertEquals("轻微事故: 损失燃料", describe(AccidentRisk.Severity.MINOR));
		assertEquals("重大事故: 损失燃料", describe(AccidentRisk.Severity.MAJOR));
		assertEquals("灾难事故: 损失燃料", describe(AccidentRisk.Severity.CRITICAL));
	}
}
