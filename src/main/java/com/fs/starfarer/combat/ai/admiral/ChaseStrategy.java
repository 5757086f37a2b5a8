/*
 * How an admiral fights when one side is running: deploys everything it can at the start and,
 * every couple of seconds, sends in what it has left and renews its orders.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.util.IntervalTracker;

public abstract class ChaseStrategy extends AdmiralStrategy {
	private IntervalTracker tracker = new IntervalTracker(1.5f, 2.5f);
	private boolean started = false;

	public ChaseStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		super(admiral, fleetManager, allyMode);
		deployer.setPriorityMode(true);
	}

	@Override
	public void advance(float amount) {
		if (!started) {
			started = true;
			preCombat();
			return;
		}
		tracker.advance(amount);
		if (tracker.intervalElapsed()) {
			reinforce();
			updateShipTasks();
		}
	}

	@Override
	protected void updateObjectiveTasks() {
	}
}
