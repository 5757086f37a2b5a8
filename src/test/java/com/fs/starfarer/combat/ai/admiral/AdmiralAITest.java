/*
 * The enemy admiral in a CombatEngine battle over the shipped data: it deploys what its side's
 * strength allows at the start, and sends reserves in once the deployed strength drops. Textures
 * need GL, so the class opens a small Display (DISPLAY=:99).
 */
package com.fs.starfarer.combat.ai.admiral;

import static org.junit.Assert.*;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.map.BattleMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;

public class AdmiralAITest {

	@BeforeClass
	public static void openDisplayAndLoad() throws Exception {
		TestGame.openSmallDisplayAndLoad();
	}

	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	@Test
	public void admiralDeploysReservesAsStrengthDrops() {
		CombatEngine.destroyInstance();
		CombatEngine engine = CombatEngine.getInstance();
		BattleMap map = new BattleMap();
		map.setBounds(-4000, 4000, -4000, 4000);
		CombatFleetManager player = new CombatFleetManager(0, null, FleetGoal.ATTACK);
		CombatFleetManager enemy = new CombatFleetManager(1, null, FleetGoal.ATTACK);
		for (int i = 0; i < 3; i++) {
			enemy.addToReserves(new FleetMember(1, "lancer_standard", FleetMemberType.SHIP));
		}
		// room for two lancers (5 points each) in the field at once
		enemy.setMaxStrength(10);
		engine.startBattle(map, player, enemy);
		engine.setPlayerId(0);

		engine.advance(0.05f);
		assertNotNull(enemy.getAdmiralAI());
		assertEquals(2, enemy.getDeployed().size());
		assertEquals(1, enemy.getReserves().size());

		// one of the two is lost: the next check sends the last reserve in
		enemy.getDeployed().get(0).getShip().setHitpoints(0f);
		enemy.getDeployed().get(0).getShip().becomeHulk();
		for (float t = 0; t < 8f && !enemy.getReserves().isEmpty(); t += 0.05f) engine.advance(0.05f);
		assertTrue(enemy.getReserves().isEmpty());
		assertEquals(1, enemy.getLost().size());
		assertEquals(2, enemy.getDeployed().size());
	}
}
