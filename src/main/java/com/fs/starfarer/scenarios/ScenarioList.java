/*
 * Builds the fixed list of scenarios offered by the game; each scenario is identified only by its
 * display name.
 */
package com.fs.starfarer.scenarios;

import java.util.ArrayList;
import java.util.List;

public class ScenarioList {

	public static void doNothing() {
	}
	
	/**
	 * Returns a fresh list on every call with nine scenarios in a fixed order. Named locals and
	 * inline constructions end up in the same list, and only the scenarios passed to add are
	 * returned.
	 */
	public static List<Scenario> getScenarios() {
		Scenario sunderTest = new Scenario("Sunder Test");
		
		Scenario frigateVsCruiserTest = new Scenario("Frigate vs Cruiser Test");
		Scenario seixingZhuji = new Scenario("星云伏击");
		Scenario defenseAtAlphaPerseus = new Scenario("Defense at Alpha Perseus");
		Scenario itsATrap = new Scenario("It's a Trap!");
		Scenario blockadeRun = new Scenario("Blockade Run");
		
		List<Scenario> scenarios = new ArrayList<Scenario>();
		scenarios.add(sunderTest);
		scenarios.add(frigateVsCruiserTest);
		scenarios.add(new Scenario("Destroyer vs Frigate Test"));
		scenarios.add(new Scenario("Destroyer vs Cruiser Test"));
		scenarios.add(new Scenario("Destroyer vs Capital Ship Test"));
		scenarios.add(new Scenario("Planetarium"));
		scenarios.add(new Scenario("Bloodbath"));
		scenarios.add(defenseAtAlphaPerseus);
		scenarios.add(itsATrap);
		return scenarios;
	}
}
