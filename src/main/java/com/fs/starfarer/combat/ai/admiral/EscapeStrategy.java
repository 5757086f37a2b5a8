/*
 * The admiral of a side that is escaping: every ship it deploys is ordered to retreat off its
 * own edge of the map, the fast ones first.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;

public class EscapeStrategy extends ChaseStrategy {

	public EscapeStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		super(admiral, fleetManager, allyMode);
	}

	@Override
	protected void updateShipTasks() {
		for (CombatFleetManager.DeployedFleetMember dfm : taskManager.getMembers()) {
			taskManager.orderRetreat(dfm);
		}
	}
}
