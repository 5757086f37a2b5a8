/*
 * The ship AI in a CombatEngine battle over the shipped data: a ship follows the task its side's
 * task manager gives it to a point, a ship ordered to retreat leaves by its side's edge, and a
 * fighter that needs a refit flies back to its carrier, lands and is refitted before it goes out
 * again. Textures need GL, so the class opens a small Display (DISPLAY=:99).
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.FleetAssignment2;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.FighterBay;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.combat.tasks.TaskOrder;
import com.fs.starfarer.prototype.Utils;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

public class BasicShipAITest {

	@BeforeClass
	public static void openDisplayAndLoad() throws Exception {
		TestGame.openSmallDisplayAndLoad();
	}

	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	private CombatEngine engine;
	private CombatFleetManager side0, side1;

	@Before
	public void freshBattle() {
		CombatEngine.destroyInstance();
		engine = CombatEngine.getInstance();
		BattleMap map = new BattleMap();
		map.setBounds(-4000, 4000, -4000, 4000);
		side0 = new CombatFleetManager(0, null, FleetGoal.ATTACK);
		side1 = new CombatFleetManager(1, null, FleetGoal.ATTACK);
		engine.startBattle(map, side0, side1);
	}

	private CombatFleetManager.DeployedFleetMember deploy(CombatFleetManager side, String variantId, float x, float y, float facing) {
		FleetMember member = new FleetMember(side.getOwner(), variantId, FleetMemberType.SHIP);
		side.addToReserves(member);
		return side.spawn(member, new Vector2f(x, y), facing);
	}

	private void run(float seconds) {
		for (float t = 0; t < seconds; t += 0.05f) engine.advance(0.05f);
	}

	@Test
	public void shipOrderedToAPointGoesThere() {
		CombatFleetManager.DeployedFleetMember lancer = deploy(side0, "lancer_standard", 0, -3000, 90);
		assertTrue(lancer.getShip().getShipAI() instanceof BasicShipAI);
		run(0.5f);
		Vector2f point = new Vector2f(1500, -1500);
		FleetAssignment2 move = new FleetAssignment2(new BattleGroup(0, Collections.singletonList(lancer)), FleetAssignment2.AssignmentType.MOVE, point);
		side0.getTaskManager(false).giveAssignment(move, Collections.singletonList(lancer));
		assertEquals(TaskOrder.OrderType.CARRY_OUT_COMBAT_TASK, ((Orderable) lancer.getShip().getShipAI()).getOrders().getOrder());
		run(40f);
		assertTrue(Utils.getDistance(lancer.getShip().getLocation(), point) < 300f);
	}

	@Test
	public void shipOrderedToRetreatLeavesByItsEdge() {
		CombatFleetManager.DeployedFleetMember lancer = deploy(side0, "lancer_standard", 0, -1000, 90);
		run(0.5f);
		FleetAssignment2 retreat = new FleetAssignment2(new BattleGroup(0, Collections.singletonList(lancer)), FleetAssignment2.AssignmentType.RETREAT);
		side0.getTaskManager(false).giveAssignment(retreat, Collections.singletonList(lancer));
		run(40f);
		assertTrue(side0.getRetreated().contains(lancer));
		assertFalse(engine.isInPlay(lancer.getShip()));
	}

	@Test
	public void fighterNeedingARefitLandsOnItsCarrier() {
		CombatFleetManager.DeployedFleetMember tender = deploy(side0, "tender_standard", 0, -2000, 90);
		run(5f);
		FighterBay bay = tender.getShip().getLaunchBays().get(0);
		List<Ship> fighters = bay.getFighters();
		assertFalse(fighters.isEmpty());
		Ship fighter = fighters.get(0);
		FighterWing wing = fighter.getWing();
		assertNotNull(wing);
		// badly hit: it has to go back to be repaired
		fighter.setHitpoints(fighter.getMaxHitpoints() * 0.2f);
		assertTrue(fighter.getShipAI().needsRefit());
		for (float t = 0; t < 20f && !fighter.isExpired(); t += 0.05f) engine.advance(0.05f);
		assertFalse(engine.isInPlay(fighter));
		assertTrue(fighter.isExpired());
		// the landed fighter is refitted before it goes out again
		assertTrue(bay.getTimeUntilNextFighter() > 0f);
		assertFalse(wing.getMembers().contains(fighter));
	}
}
