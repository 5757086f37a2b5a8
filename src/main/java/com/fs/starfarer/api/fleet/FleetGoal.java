/*
 * What a side wants from a battle: to beat the other side, or to get its ships off the map.
 */
package com.fs.starfarer.api.fleet;

public enum FleetGoal {
	ATTACK,
	ESCAPE,
}
