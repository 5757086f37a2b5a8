/*
 * The admiral of a side chasing an escaping enemy: sends its fast ships first and puts an
 * intercept task on every enemy ship still on the field.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.tasks.CombatTask;

public class PursuitStrategy extends ChaseStrategy {

	public PursuitStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		super(admiral, fleetManager, allyMode);
	}

	@Override
	protected void updateShipTasks() {
		for (CombatFleetManager.DeployedFleetMember enemy : getEnemyShips()) {
			taskManager.addTask(new CombatTask(CombatTask.CombatTaskType.INTERCEPT, enemy, 3, enemy.getMember().getDeploymentPointsCost()));
		}
	}
}
