/*
 * The sector's important people (contacts, officials) kept apart from any one market. The people
 * themselves are added by the events of a later issue; until then advance has no one to step.
 */
package com.fs.starfarer.rpg;

import com.fs.util.DoNotObfuscate;

public class ImportantPeople implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
