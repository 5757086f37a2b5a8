/*
 * Methods a task-driven AI provides so tasks can check engagement and obedience, read its orders,
 * and learn of new battle-group assignments.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.FleetAssignment2;
import com.fs.starfarer.combat.tasks.TaskOrder;

/**
 * AI has orders from tasks, and has to implement methods needed to manage the tasks.
 *
 */
public interface Orderable extends AI {
	boolean isEngaged();
	boolean canObeyOrders();
	TaskOrder getOrders();
	void notifyNewOrderGivenToBattleGroup(FleetAssignment2 type);
}
