/*
 * Presses the attack: takes every objective on the map and strikes the enemy ships nearest its
 * fleet. An all-out attack also sends fast ships in first and strikes every enemy it can see.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.tasks.CombatTask;

public class OffensiveStrategy extends AdmiralStrategy {
	private final boolean allOut;

	public OffensiveStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allOut, boolean allyMode) {
		super(admiral, fleetManager, allyMode);
		this.allOut = allOut;
		deployer.setPriorityMode(allOut);
	}

	@Override
	protected void updateObjectiveTasks() {
		updateObjectives(true, 3, 2);
	}

	@Override
	protected void updateShipTasks() {
		updateEscorts(4);
		CombatFleetManager.DeployedFleetMember nearest = getNearestEnemy(getFleetCenter());
		for (CombatFleetManager.DeployedFleetMember enemy : getEnemyShips()) {
			if (enemy == nearest || allOut) {
				taskManager.addTask(new CombatTask(CombatTask.CombatTaskType.STRIKE, enemy, 2, enemy.getMember().getDeploymentPointsCost() * 1.5f));
			} else {
				taskManager.removeTask(CombatTask.CombatTaskType.STRIKE, enemy);
			}
		}
	}
}
