/*
 * A capturable point on the battle map (nav buoy, sensor array...).
 */
package com.fs.starfarer.api.combat;

public interface BattleObjectiveAPI extends CombatEntityAPI {

	public static enum Importance {
		NORMAL,
		IMPORTANT,
		CRITICAL,
	}

	String getType();
	String getDisplayName();
	int getOwner();
	Importance getImportance();
}
