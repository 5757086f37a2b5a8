/*
 * A campaign fight between the player fleet and another, played by the combat state: the battle
 * map MapGenerator makes for the two fleets and their goals, each fleet's combat-ready members as
 * its side (flagship first), and at the end each side's FleetEngagementResult filled from its
 * combat fleet manager.
 * Destroyed and disabled members leave their fleets, a fleet left with none leaves the map, and the
 * engine's engagement and battle reports run.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.audio.MusicManager;
import com.fs.starfarer.campaign.autoresolve.EngagementResult;
import com.fs.starfarer.campaign.autoresolve.FleetEngagementResult;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.combat.DeploymentFleet;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.title.mission.MissionDefinition;
import com.fs.state.AppDriver;

import java.util.ArrayList;
import java.util.List;

public class CampaignBattle implements CombatState.BattleListener {
	/** The winner values of finish: the player's side, the other side, or neither (the player left). */
	public static final int PLAYER_WON = 0, OTHER_WON = 1, PLAYER_LEFT = -1;

	private CampaignFleet playerFleet;
	private FleetGoal playerGoal;
	private CampaignFleet otherFleet;
	private FleetGoal otherGoal;

	public CampaignBattle(BattleCreationContext context) {
		playerFleet = (CampaignFleet) context.getPlayerFleet();
		playerGoal = context.getPlayerGoal();
		otherFleet = (CampaignFleet) context.getOtherFleet();
		otherGoal = context.getOtherGoal();
	}

	/** The combat state plays the battle; at its end the result is applied and the current state comes back. */
	public void start() {
		// the campaign is left: its track stops (the campaign's music starts afresh on return)
		MusicManager.stopCampaign();
		AppDriver.getInstance().switchState(new CombatState(createMap(), createPlayerSide(), playerGoal, createOtherSide(), otherGoal, this));
	}

	public void battleEnded(CombatState state, int winner, CombatFleetManager playerSide, CombatFleetManager enemySide) {
		finish(winner, playerSide, enemySide);
	}

	public BattleMap createMap() {
		MissionDefinition definition = new MissionDefinition();
		MapGenerator.generateBattleMap(playerFleet, playerGoal, otherFleet, otherGoal, definition);
		return definition.getMap();
	}

	public DeploymentFleet createPlayerSide() {
		return createSide(playerFleet, 0);
	}

	public DeploymentFleet createOtherSide() {
		return createSide(otherFleet, 1);
	}

	private static DeploymentFleet createSide(CampaignFleet fleet, int side) {
		DeploymentFleet result = new DeploymentFleet(side, fleet.getName());
		List<FleetMember> members = fleet.getCombatReadyMembers();
		if (members.remove(fleet.getFlagship())) members.add(0, (FleetMember) fleet.getFlagship());
		for (FleetMember member : members) result.addExistingMember(member);
		return result;
	}

	/** The engagement's result from the two sides' fleet managers, applied to the fleets and reported. */
	public EngagementResult finish(int winner, CombatFleetManager playerSide, CombatFleetManager otherSide) {
		FleetEngagementResult playerResult = createResult(playerFleet, playerGoal, true, playerSide, winner == PLAYER_WON);
		FleetEngagementResult otherResult = createResult(otherFleet, otherGoal, false, otherSide, winner == OTHER_WON);
		EngagementResult result = new EngagementResult(playerResult, otherResult);
		result.setPlayerOutBeforeEnd(winner == PLAYER_LEFT);
		CampaignEngine engine = CampaignEngine.getInstance();
		result.setBattle(engine.createBattle(playerFleet, otherFleet));

		removeLosses(playerResult);
		removeLosses(otherResult);

		engine.setLastPlayerBattleTimestamp(engine.getClock().getTimestamp());
		engine.setLastPlayerBattleWon(winner == PLAYER_WON);
		engine.reportPlayerEngagement(result);
		CampaignFleet primaryWinner = winner == PLAYER_WON ? playerFleet : winner == OTHER_WON ? otherFleet : null;
		engine.reportBattleOccurred(primaryWinner, result.getBattle());
		engine.reportBattleFinished(primaryWinner, result.getBattle());
		if (otherFleet.getMembers().isEmpty()) otherFleet.despawn(CampaignEventListener.FleetDespawnReason.NO_REASON_PROVIDED, null);
		return result;
	}

	/** A lost ship still in the fight as a hulk was disabled; one gone from it was destroyed. */
	private static FleetEngagementResult createResult(CampaignFleet fleet, FleetGoal goal, boolean isPlayer, CombatFleetManager manager, boolean won) {
		FleetEngagementResult result = new FleetEngagementResult(fleet, goal, isPlayer);
		result.setWinner(won);
		result.setAllEverDeployed(new ArrayList<DeployedFleetMember>(manager.getAllEverDeployed()));
		for (DeployedFleetMember dfm : manager.getAllEverDeployed()) {
			if (isOf(fleet, dfm)) result.getDeployed().add(dfm.getMember());
		}
		for (FleetMember member : manager.getReserves()) {
			if (fleet.getMembers().contains(member)) result.getReserves().add(member);
		}
		for (DeployedFleetMember dfm : manager.getRetreated()) {
			if (isOf(fleet, dfm)) result.getRetreated().add(dfm.getMember());
		}
		for (DeployedFleetMember dfm : manager.getLost()) {
			if (!isOf(fleet, dfm)) continue;
			if (dfm.getShip().isExpired()) {
				result.getDestroyed().add(dfm.getMember());
			} else {
				result.getDisabled().add(dfm.getMember());
			}
		}
		return result;
	}

	/** Fighters launched from bays are no members of the fleet. */
	private static boolean isOf(CampaignFleet fleet, DeployedFleetMember dfm) {
		return dfm.getMember() != null && fleet.getMembers().contains(dfm.getMember());
	}

	private static void removeLosses(FleetEngagementResult result) {
		List<FleetMemberAPI> lost = new ArrayList<FleetMemberAPI>(result.getDestroyed());
		lost.addAll(result.getDisabled());
		for (FleetMemberAPI member : lost) {
			result.getFleet().getFleetData().removeFleetMemberAndCollapseSlot((FleetMember) member);
		}
	}
}
