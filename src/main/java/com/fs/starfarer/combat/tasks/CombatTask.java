/*
 * An order a side's command gives in battle: its kind and what it is about (a ship, an objective
 * or a waypoint). Only what the engine's files need so far; the combat AI fills in the rest.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.CombatEntityAPI;

public class CombatTask {

	public static enum CombatTaskType {
		ASSAULT,
		AVOID,
		CAPTURE,
		CARRIER_GROUP,
		CIVILIAN_CRAFT,
		CONTROL,
		DEFEND,
		DESTROYER_ESCORT,
		ENGAGE,
		FULL_ESCORT,
		HARASS,
		INTERCEPT,
		LIGHT_ESCORT,
		RALLY_FIGHTERS,
		RALLY_TASK_FORCE,
		STRIKE,
		STRIKE_FORCE,
	}

	/** What a task can be about: something placed on the battlefield with an owner. */
	public static interface TaskTarget extends CombatEntityAPI {
		int getOwner();
	}

	private CombatTaskType type;
	private TaskTarget target;

	public CombatTask(CombatTaskType type, TaskTarget target) {
		this.type = type;
		this.target = target;
	}

	public CombatTaskType getType() {
		return type;
	}

	public TaskTarget getTarget() {
		return target;
	}
}
