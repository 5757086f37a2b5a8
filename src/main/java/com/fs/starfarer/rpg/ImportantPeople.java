/*
 * The sector's important people (contacts, officials) kept apart from any one market. Nothing in
 * this build adds anyone (the shipped world's contact is kept by its market), so advance has no one
 * to step.
 */
package com.fs.starfarer.rpg;

import com.fs.util.DoNotObfuscate;

public class ImportantPeople implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
