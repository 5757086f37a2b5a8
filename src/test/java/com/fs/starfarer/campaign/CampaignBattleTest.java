/*
 * A campaign battle's result: the player fleet against the hostile scout of a new game on the map
 * MapGenerator makes for them; a ship destroyed in the fight leaves its fleet, the winner is the
 * player's side, and the fleets' other members stay.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.campaign.autoresolve.EngagementResult;
import com.fs.starfarer.campaign.autoresolve.FleetEngagementResult;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.map.BattleMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;

/**
 * Runs a campaign battle's bookkeeping without fighting it out: a new game's player fleet and its
 * fleet named Scout become two combat sides on the map the battle makes. One scout ship is expired
 * to stand for a loss, and the battle is finished as a player win. The checks compare both fleets
 * against copies of their members taken before the fight.
 */
public class CampaignBattleTest {

	@BeforeClass
	public static void load() throws Exception {
		// Starting a new game needs the shipped data loaded and a GL context open.
		TestGame.openSmallDisplayAndLoad();
	}

	@AfterClass
	public static void close() {
		Display.destroy();
	}

	@Test
	public void destroyedShipLeavesItsFleet() {
		CampaignState.startNewGame();
		CampaignEngine campaign = CampaignEngine.getInstance();
		CampaignFleet player = campaign.getPlayerFleet();
		CampaignFleet scout = null;
		// The last fleet named Scout wins; with none, scout stays null and the copy below throws.
		for (CampaignFleet fleet : campaign.getCurrentLocation().getEntities(CampaignFleet.class)) {
			if ("Scout".equals(fleet.getName())) scout = fleet;
		}
		// Copies keep the pre-battle members for comparison with the fleets' live lists after
		// finish.
		List<FleetMember> playerMembers = new ArrayList<FleetMember>(player.getMembers());
		List<FleetMember> scoutMembers = new ArrayList<FleetMember>(scout.getMembers());

		CampaignBattle battle = new CampaignBattle(new BattleCreationContext(player, FleetGoal.ATTACK, scout, FleetGoal.ATTACK));
		BattleMap map = battle.createMap();
		// Drops any engine an earlier test left, so getInstance builds a fresh one.
		CombatEngine.destroyInstance();
		CombatEngine engine = CombatEngine.getInstance();
		CombatFleetManager playerSide = new CombatFleetManager(0, battle.createPlayerSide(), FleetGoal.ATTACK);
		CombatFleetManager scoutSide = new CombatFleetManager(1, battle.createOtherSide(), FleetGoal.ATTACK);
		engine.startBattle(map, playerSide, scoutSide);
		playerSide.deployAll();
		// The first scout member deployed is the one made lost; one engine step follows its
		// expiry.
		CombatFleetManager.DeployedFleetMember lost = scoutSide.deployAll().get(0);
		lost.getShip().expire();
		engine.advance(0.1f);

		EngagementResult result = battle.finish(CampaignBattle.PLAYER_WON, playerSide, scoutSide);
		assertTrue(result.didPlayerWin());
		assertEquals(1, ((FleetEngagementResult) result.getLoserResult()).getDestroyed().size());
		assertFalse(scout.getMembers().contains(lost.getMember()));
		assertTrue(scoutMembers.contains(lost.getMember()));
		// Only the lost member leaves: a scout fleet of three ends with two.
		assertEquals(scoutMembers.size() - 1, scout.getMembers().size());
		assertEquals(playerMembers, player.getMembers());
		// Later tests then start without this battle's engine.
		CombatEngine.destroyInstance();
	}
}
