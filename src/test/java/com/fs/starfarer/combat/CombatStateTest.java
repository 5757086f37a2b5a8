/*
 * The battle screen entered through AppDriver.switchState: both fleets are in the battle, the
 * player flies side 0's first ship, and Escape's "Leave battle" tells the listener and returns to
 * the state the battle came from. In the war room a left click selects a ship of the player's and
 * a right click on an enemy ship orders it to attack, which reaches the CombatListeners and rings
 * the target. The deploy dialog sends in the reserves the player chooses (the battle waits under it), apart one by one, and comes back when the side has no ship left in the battle; a fighter wing has a marker. Needs GL (DISPLAY=:99).
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.combat.overlay.IndicatorManager;
import com.fs.starfarer.combat.overlay.Warroom;
import com.fs.starfarer.combat.tasks.TaskOrder;
import com.fs.starfarer.ui.OptionDialog;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

public class CombatStateTest {
	@BeforeClass
	public static void openDisplayAndLoad() throws Exception {
		TestGame.openDisplayAndLoad(800, 600);
	}

	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	/** The state a battle starts from; counts its inits. */
	private static class Before implements AppState {
		int inits = 0;
		public String getID() { return "before"; }
		public void init() { inits++; }
		public void processInput(InputEventList events) {}
		public void advance(float amount) {}
		public void render() {}
	}

	private static InputEventList key(int key) {
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEventClass.KEYBOARD_EVENT, InputEventType.KEY_DOWN, 0, 0, key, (char) 0));
		return events;
	}

	private static CombatState battle(CombatState.BattleListener listener) {
		BattleMap map = new BattleMap();
		map.setBounds(-3000, 3000, -3000, 3000);
		DeploymentFleet mine = new DeploymentFleet(0);
		mine.addMember("lancer_standard", FleetMemberType.SHIP);
		mine.addMember("bulwark_standard", FleetMemberType.SHIP);
		DeploymentFleet theirs = new DeploymentFleet(1);
		theirs.addMember("lancer_standard", FleetMemberType.SHIP);
		CombatState combat = new CombatState(map, mine, FleetGoal.ATTACK, theirs, FleetGoal.ATTACK, listener);
		AppDriver.getInstance().switchState(combat);
		combat.getHud().setShowDeploymentDialogOnStart(false);
		return combat;
	}

	private static void frames(CombatState combat, int count) {
		for (int i = 0; i < count; i++) {
			combat.processInput(new InputEventList());
			combat.advance(0.05f);
			combat.render();
		}
	}

	private static InputEventList click(InputEventType type, int button, Vector2f screen) {
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEventClass.MOUSE_EVENT, type, (int) screen.x, (int) screen.y, button, (char) 0));
		return events;
	}

	@Test
	public void entersTheBattleAndLeavesBackToThePreviousState() {
		Before before = new Before();
		AppDriver.getInstance().switchState(before);
		final int[] result = {-2};
		CombatState combat = battle((state, winner, playerSide, enemySide) -> {
			result[0] = winner;
			assertEquals(2, playerSide.getAllEverDeployed().size());
		});

		assertSame(combat, AppDriver.getInstance().getCurrentState());
		CombatEngine engine = CombatEngine.getInstance();
		assertSame(combat.getHud(), engine.getCombatUI());
		frames(combat, 10);
		assertEquals(3, engine.getShips().size());
		assertSame(engine.getPlayerFleetManager().getDeployed().get(0).getShip(), engine.getPlayerShip());

		combat.processInput(key(Keyboard.KEY_ESCAPE));
		CombatHudPanel hud = (CombatHudPanel) combat.getHud();
		assertEquals(CombatState.DialogType.LEAVE, hud.getDialogType());
		((OptionDialog) hud.getDialogs().get(0)).choose(0);

		assertEquals(-1, result[0]);
		assertSame(before, AppDriver.getInstance().getCurrentState());
		assertEquals(2, before.inits);
		assertNotSame(engine, CombatEngine.getInstance());
	}

	@Test
	public void warroomClickSelectsAndRightClickOrdersAnAttack() {
		CombatState combat = battle(null);
		frames(combat, 2);
		CombatEngine engine = CombatEngine.getInstance();
		final List<FleetAssignment2> orders = new ArrayList<FleetAssignment2>();
		engine.addCombatListener(new CombatListener() {
			public void fleetMemberDeployed(CombatFleetManager.DeployedFleetMember dfm) {}
			public void fleetMemberRetreated(CombatFleetManager.DeployedFleetMember dfm) {}
			public void shipDisabled(Ship ship) {}
			public void shipDestroyed(Ship ship) {}
			public void fighterWingDestroyed(FighterWing wing) {}
			public void objectiveChangedOwner(int newOwner, BattleObjectiveAPI objective) {}
			public void orderGiven(int side, FleetAssignment2 assignment) { orders.add(assignment); }
			public void fleetMemberCaptured(FleetMember member) {}
		});
		combat.processInput(key(Keyboard.KEY_TAB));
		frames(combat, 1);
		Warroom warroom = combat.getHud().getWarroom();
		assertTrue(warroom.isVisible());

		Ship mine = engine.getPlayerFleetManager().getDeployed().get(1).getShip();
		Ship enemy = engine.getEnemyFleetManager().getDeployed().get(0).getShip();
		// the enemy close by, where the player's ships see it
		enemy.getLocation().set(mine.getLocation().x + 300f, mine.getLocation().y + 200f);
		frames(combat, 2);
		combat.processInput(click(InputEventType.MOUSE_DOWN, 0, combat.getPointMapper().toScreen(mine.getLocation())));
		assertEquals(1, warroom.getSelectionManager().getTargets().size());
		assertSame(mine, warroom.getSelectionManager().getSoleTarget().getEntity());

		combat.processInput(click(InputEventType.MOUSE_DOWN, 1, combat.getPointMapper().toScreen(enemy.getLocation())));
		assertEquals(1, orders.size());
		assertEquals(FleetAssignment2.AssignmentType.ATTACK, orders.get(0).getType());
		assertSame(enemy, orders.get(0).getTargetMember().getShip());
		assertTrue(warroom.getIndicatorManager().contains(warroom.getShipTarget(enemy)));

		// with Shift held, the right click orders the selection to retreat
		InputEventList retreat = click(InputEventType.MOUSE_DOWN, 1, combat.getPointMapper().toScreen(mine.getLocation()));
		retreat.get(0).setShiftDown(true);
		combat.processInput(retreat);
		assertEquals(FleetAssignment2.AssignmentType.RETREAT, orders.get(1).getType());
		CombatFleetManager.DeployedFleetMember member = engine.getPlayerFleetManager().getDeployed().get(1);
		assertEquals(TaskOrder.OrderType.RETREAT, engine.getPlayerFleetManager().getTaskManager(false).getOrdersForFleetMember(member).getOrder());
		frames(combat, 2);
		combat.leaveBattle();
	}

	@Test
	public void aDefeatedEnemyEndsTheBattleWithTheDialogAndReturns() {
		Before before = new Before();
		AppDriver.getInstance().switchState(before);
		final int[] result = {-2};
		CombatState combat = battle((state, winner, playerSide, enemySide) -> result[0] = winner);
		frames(combat, 2);
		CombatFleetManager enemy = CombatEngine.getInstance().getEnemyFleetManager();
		enemy.retreat(enemy.getDeployed().get(0));
		frames(combat, 2);
		CombatHudPanel hud = (CombatHudPanel) combat.getHud();
		assertEquals(CombatState.DialogType.DEFEAT, hud.getDialogType());
		assertTrue(hud.isClaimedVictory());
		((OptionDialog) hud.getDialogs().get(0)).choose(0);
		assertEquals(0, result[0]);
		assertSame(before, AppDriver.getInstance().getCurrentState());
	}

	/** The deploy dialog on the first frame: a chosen reserve goes in alone and the dialog comes back for the rest. */
	@Test
	public void theDeployDialogSendsInTheChosenShips() {
		CombatState combat = battle(null);
		combat.getHud().setShowDeploymentDialogOnStart(true);
		frames(combat, 1);
		CombatHudPanel hud = (CombatHudPanel) combat.getHud();
		CombatFleetManager mine = CombatEngine.getInstance().getPlayerFleetManager();
		assertEquals(CombatState.DialogType.DEPLOY, hud.getDialogType());
		assertTrue(mine.getDeployed().isEmpty());
		float elapsed = CombatEngine.getInstance().getElapsedInCombat();
		frames(combat, 3);
		assertEquals("the battle waits under the dialog", elapsed, CombatEngine.getInstance().getElapsedInCombat(), 0f);
		((OptionDialog) hud.getDialogs().get(0)).choose(1); // the second reserve, the bulwark
		assertEquals(1, mine.getDeployed().size());
		assertEquals("bulwark_standard", CombatEngine.getInstance().getPlayerShip().getVariant().getHullVariantId());
		assertEquals(CombatState.DialogType.DEPLOY, hud.getDialogType());
		((OptionDialog) hud.getDialogs().get(0)).choose(2); // "Done": the lancer, "Deploy all", "Done"
		frames(combat, 2);
		assertFalse(hud.isShowingDialog());
		assertEquals(1, mine.getReserves().size());
		combat.leaveBattle();
	}

	/** Ships sent in one by one from the deploy dialog stand apart. */
	@Test
	public void shipsDeployedOneByOneStandApart() {
		CombatState combat = battle(null);
		combat.getHud().setShowDeploymentDialogOnStart(true);
		frames(combat, 1);
		CombatHudPanel hud = (CombatHudPanel) combat.getHud();
		((OptionDialog) hud.getDialogs().get(0)).choose(0);
		((OptionDialog) hud.getDialogs().get(0)).choose(0);
		List<CombatFleetManager.DeployedFleetMember> deployed = CombatEngine.getInstance().getPlayerFleetManager().getDeployed();
		Ship a = deployed.get(0).getShip(), b = deployed.get(1).getShip();
		assertTrue(Vector2f.sub(a.getLocation(), b.getLocation(), null).length() > a.getCollisionRadius() + b.getCollisionRadius());
		combat.leaveBattle();
	}

	/** With the flown ship lost and no other in the battle, the deploy dialog comes back; the reserve sent in is flown, and the battle ends once it is lost. */
	@Test
	public void theDeployDialogComesBackWhenTheLastShipIsLost() {
		final int[] result = {-2};
		CombatState combat = battle((state, winner, playerSide, enemySide) -> result[0] = winner);
		combat.getHud().setShowDeploymentDialogOnStart(true);
		frames(combat, 1);
		CombatHudPanel hud = (CombatHudPanel) combat.getHud();
		((OptionDialog) hud.getDialogs().get(0)).choose(1); // the bulwark
		((OptionDialog) hud.getDialogs().get(0)).choose(2); // "Done"
		frames(combat, 2);
		CombatEngine engine = CombatEngine.getInstance();
		engine.getPlayerShip().becomeHulk();
		frames(combat, 2);
		assertEquals(CombatState.DialogType.DEPLOY, hud.getDialogType());
		((OptionDialog) hud.getDialogs().get(0)).choose(0); // the lancer
		Ship lancer = engine.getPlayerShip();
		assertEquals("lancer_standard", lancer.getVariant().getHullVariantId());
		lancer.becomeHulk();
		frames(combat, 2);
		assertEquals(CombatState.DialogType.DEFEAT, hud.getDialogType());
		((OptionDialog) hud.getDialogs().get(0)).choose(0);
		assertEquals(1, result[0]);
	}

	/** A carrier's fighter wing gets a war room marker under the wing, on its leader. */
	@Test
	public void aFighterWingHasAMarkerOnItsLeader() {
		BattleMap map = new BattleMap();
		map.setBounds(-3000, 3000, -3000, 3000);
		DeploymentFleet mine = new DeploymentFleet(0);
		mine.addMember("tender_standard", FleetMemberType.SHIP);
		DeploymentFleet theirs = new DeploymentFleet(1);
		theirs.addMember("lancer_standard", FleetMemberType.SHIP);
		CombatState combat = new CombatState(map, mine, FleetGoal.ATTACK, theirs, FleetGoal.ATTACK, null);
		AppDriver.getInstance().switchState(combat);
		combat.getHud().setShowDeploymentDialogOnStart(false);
		FighterWing wing = null;
		for (int i = 0; i < 400 && wing == null; i++) {
			frames(combat, 1);
			for (Ship ship : CombatEngine.getInstance().getShips()) {
				if (ship.isFighter() && ship.getWing() != null) wing = ship.getWing();
			}
		}
		assertNotNull("the carrier launched a wing", wing);
		frames(combat, 1);
		assertSame(wing.getLeader(), combat.getHud().getWarroom().getWingTarget(wing).getEntity());
		combat.leaveBattle();
	}

	/** A lost flagship sends a command pod to the next ship, which the player flies once the pod is there. */
	@Test
	public void aLostFlagshipHandsCommandOverThroughAPod() {
		CombatState combat = battle(null);
		frames(combat, 2);
		CombatEngine engine = CombatEngine.getInstance();
		Ship flagship = engine.getPlayerShip();
		Ship next = engine.getPlayerFleetManager().getDeployed().get(1).getShip();
		next.getLocation().set(flagship.getLocation().x + 1500f, flagship.getLocation().y);
		flagship.becomeHulk();
		frames(combat, 1);
		assertNull(engine.getPlayerShip());
		Ship pod = null;
		for (Ship ship : engine.getShips()) if (ship.getHullSpec().getHullId().equals("shuttlepod")) pod = ship;
		assertNotNull(pod);
		for (int i = 0; i < 1200 && engine.getPlayerShip() == null; i++) frames(combat, 1);
		assertSame(next, engine.getPlayerShip());
		frames(combat, 1);
		assertFalse(engine.getShips().contains(pod));
		combat.leaveBattle();
	}

	/** contains looks for the target asked about, whatever is selected. */
	@Test
	public void indicatorManagerContainsTheTargetAskedAbout() {
		CombatState combat = battle(null);
		frames(combat, 2);
		Warroom warroom = combat.getHud().getWarroom();
		IndicatorManager rings = new IndicatorManager(warroom);
		Ship enemy = CombatEngine.getInstance().getEnemyFleetManager().getDeployed().get(0).getShip();
		Ship mine = CombatEngine.getInstance().getPlayerShip();
		rings.getOrAddEntry(warroom.getShipTarget(enemy));
		assertTrue(rings.contains(warroom.getShipTarget(enemy)));
		assertFalse(rings.contains(warroom.getShipTarget(mine)));
		combat.leaveBattle();
	}
}
