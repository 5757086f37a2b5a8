/*
 * Pairs the two per-fleet results of an engagement as winner and loser, and carries the battle and
 * the last combat damage data alongside them. The constructor sorts its arguments by the first
 * one's winner flag. setWinner and setLoser can later replace either side. didPlayerWin reads the
 * player flag of whichever result is currently held as winner.
 */
package com.fs.starfarer.campaign.autoresolve;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CombatDamageData;
import com.fs.starfarer.api.campaign.EngagementResultForFleetAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;

public class EngagementResult implements EngagementResultAPI {
	private boolean playerOutBeforeEnd = false;
	private FleetEngagementResult winnerResult;
	private FleetEngagementResult loserResult;
	private BattleAPI battle;
	private CombatDamageData lastCombatDamageData = null;
	
	/**
	 * Only the first argument's flag is checked, so if it is false the second becomes the winner
	 * even when its own flag is also false; two losing results put the second one in the winner
	 * slot.
	 */
	public EngagementResult(FleetEngagementResult one, FleetEngagementResult two) {
		if (one.isWinner()) {
			winnerResult = one;
			loserResult = two;
		} else {
			winnerResult = two;
			loserResult = one;
		}
	}
	public CombatDamageData getLastCombatDamageData() {
		return lastCombatDamageData;
	}
	public void setLastCombatDamageData(CombatDamageData lastCombatDamageData) {
		this.lastCombatDamageData = lastCombatDamageData;
	}
	public BattleAPI getBattle() {
		return battle;
	}
	public void setBattle(BattleAPI battle) {
		this.battle = battle;
	}
	public boolean isPlayerOutBeforeEnd() {
		return playerOutBeforeEnd;
	}
	public void setPlayerOutBeforeEnd(boolean playerOutBeforeEnd) {
		this.playerOutBeforeEnd = playerOutBeforeEnd;
	}
	
	
	public void setWinner(FleetEngagementResult winner) {
		this.winnerResult = winner;
	}
	public void setLoser(FleetEngagementResult loser) {
		this.loserResult = loser;
	}
	public boolean didPlayerWin() {
		return winnerResult.isPlayer();
	}
	
	public EngagementResultForFleetAPI getLoserResult() {
		return loserResult;
	}
	public EngagementResultForFleetAPI getWinnerResult() {
		return winnerResult;
	}

}
