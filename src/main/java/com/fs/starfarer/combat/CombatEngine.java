/*
 * The battle engine: one shared instance runs a fight between fleets. A later issue fills in the
 * battle itself; for now the campaign only needs to drop the instance when it switches campaigns.
 */
package com.fs.starfarer.combat;

public class CombatEngine {
	private static CombatEngine instance = null;

	public static CombatEngine getInstance() {
		if (instance == null) {
			instance = new CombatEngine();
		}
		return instance;
	}

	/** Drops the shared instance, so the next battle starts from a fresh engine. */
	public static void destroyInstance() {
		instance = null;
	}
}
