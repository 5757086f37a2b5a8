/*
 * One entry of the scenario list, known by its display name.
 */
package com.fs.starfarer.scenarios;

public class Scenario {
	private String name;

	public Scenario(String name) {
		this.name = name;
	}
}
