/*
 * Holds ground: takes only the objectives on this side's half of the map, defends those it holds,
 * intercepts enemies that come near its ships and escorts its carriers and civilians.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class DefensiveBattleStrategy extends AdmiralStrategy {

	public DefensiveBattleStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		super(admiral, fleetManager, allyMode);
	}

	@Override
	protected void updateObjectiveTasks() {
		updateObjectives(false, 2, 4);
	}

	@Override
	protected void updateShipTasks() {
		updateEscorts(3);
		Vector2f center = getFleetCenter();
		for (CombatFleetManager.DeployedFleetMember enemy : getEnemyShips()) {
			// enemies that come within reach of the line are met; the rest are left alone
			if (Utils.getDistance(enemy.getLocation(), center) < 3000f) {
				taskManager.addTask(new CombatTask(CombatTask.CombatTaskType.INTERCEPT, enemy, 3, enemy.getMember().getDeploymentPointsCost()));
			} else {
				taskManager.removeTask(CombatTask.CombatTaskType.INTERCEPT, enemy);
			}
		}
	}
}
