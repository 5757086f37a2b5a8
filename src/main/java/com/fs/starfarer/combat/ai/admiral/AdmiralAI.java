/*
 * Top-level combat AI for one fleet side, run by advance each frame. The constructor picks the
 * opposing manager, then a strategy. EscapeStrategy or PursuitStrategy is used when either side's
 * goal is escape; otherwise a randomly chosen AdmiralStrategy. Only an AdmiralStrategy gets three
 * interval trackers. Each tracker fires its own onTracker callback when its interval elapses.
 * preCombat must run before advance, because it decides whether an ally-mode admiral has anything
 * to command.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.api.combat.AdmiralAIConfig;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.util.IntervalTracker;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdmiralAI implements AI {
	private CombatFleetManager fleetManager;
	private CombatFleetManager enemyManager;
	private IntervalTracker tracker1;
	private IntervalTracker tracker2;
	private IntervalTracker tracker3;

	private AdmiralStrategy strategy;
	private ChaseStrategy strategyV2;
	private final boolean allyMode;
	private boolean noAllies;
	
	private AdmiralAIConfig config = new AdmiralAIConfig();
	
	public AdmiralAI(CombatFleetManager fleetManager, boolean allyMode) {
		this.fleetManager = fleetManager;
		this.allyMode = allyMode;
		
		// Whichever side this manager is not, relative to the player, counts as the enemy.
		if (fleetManager == CombatEngine.getInstance().getPlayerFleetManager()) {
			enemyManager = CombatEngine.getInstance().getEnemyFleetManager();
		} else {
			enemyManager = CombatEngine.getInstance().getPlayerFleetManager();
		}
		
		boolean escape = this.fleetManager.getGoal() == FleetGoal.ESCAPE;
		boolean enemyEscape = enemyManager.getGoal() == FleetGoal.ESCAPE;
		if (escape) {
			strategyV2 = new EscapeStrategy(this, this.fleetManager, allyMode);
		} else if (enemyEscape) {
			strategyV2 = new PursuitStrategy(this, this.fleetManager, allyMode);
		} else {
			// Split: below 0.2 is defensive (20%), 0.2 to 0.5 is offensive with true (30%), and
			// the rest is offensive with false (50%).
			float num = (float) Math.random();
			if (num < 0.2f) {
				strategy = new DefensiveBattleStrategy(this, fleetManager, allyMode);
			} else if (num < 0.5f) {
				strategy = new OffensiveStrategy(this, fleetManager, true, allyMode);
			} else {
				strategy = new OffensiveStrategy(this, fleetManager, false, allyMode);
			}
			
		
			float i = strategy.getInterval();
			// Each tracker fires every 0.75 to 1.25 times the strategy's interval; with an
			// interval of 4 that is 3 to 5 seconds. Each one is randomized on its own.
			tracker1 = new IntervalTracker(i * 0.75f, i * 1.25f);
			tracker2 = new IntervalTracker(i * 0.75f, i * 1.25f);
			tracker3 = new IntervalTracker(i * 0.75f, i * 1.25f);
			tracker1.randomize();
			tracker2.randomize();
			tracker3.randomize();
		}
	}
	
	public AdmiralAIConfig getConfig() {
		return config;
	}

	public void preCombat() {
		// An ally-mode admiral with no ally ships in reserve stays idle from here on, because
		// noAllies is never cleared.
		if (allyMode && getAllyModeReserves().size() <= 0) {
			this.noAllies = true;
		}
		
		if (strategy != null)
			strategy.preCombat();
	}
	
	public Set<FleetMember> getAllyModeReserves() {
		// LinkedHashSet keeps reserve-list order while dropping duplicates.
		Set<FleetMember> result = new LinkedHashSet<FleetMember>();
		for (FleetMember curr : fleetManager.getReserves()) {
			if (curr.isAlly()) {
				result.add(curr);
			}
		}
		return result;
	}
	
	public void advance(float amount) {
		if (CombatEngine.getInstance().isPaused()) return;
		if (noAllies) return;
		
		// The V2 strategies run alone and return early; this is also what keeps the null trackers
		// from being touched on that path.
		if (strategyV2 != null) {
			strategyV2.advance(amount);
			return;
		}
		
		strategy.advance(amount);
		
		tracker1.advance(amount);
		if (tracker1.intervalElapsed()) {
			strategy.onTracker1();
		}
		tracker2.advance(amount);
		if (tracker2.intervalElapsed()) {
			strategy.onTracker2();
		}
		tracker3.advance(amount);
		if (tracker3.intervalElapsed()) {
			strategy.onTracker3();
		}
	}
	
	public boolean isAllyMode() {
		return allyMode;
	}

	public void render() {

	}
}
