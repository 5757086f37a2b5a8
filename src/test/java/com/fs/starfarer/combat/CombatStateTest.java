/*
 * The battle screen entered through AppDriver.switchState: both fleets are in the battle, the
 * player flies side 0's first ship, and Escape's "Leave battle" tells the listener and returns to
 * the state the battle came from. Needs GL (DISPLAY=:99).
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.loading.LoadingState;
import com.fs.starfarer.loading.LoadingStep;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.OptionDialog;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;
import com.fs.state.AppState;
import com.fs.util.ResourceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class CombatStateTest {
	@BeforeClass
	public static void openDisplayAndLoad() throws Exception {
		StarfarerSettings.setLaunchChoices(800, 600, false, false);
		Display.setDisplayMode(new DisplayMode(800, 600));
		Display.create();
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		for (LoadingState.Part part : LoadingStep.getParts()) part.load();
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

	@Test
	public void entersTheBattleAndLeavesBackToThePreviousState() {
		Before before = new Before();
		AppDriver.getInstance().switchState(before);

		BattleMap map = new BattleMap();
		map.setBounds(-3000, 3000, -3000, 3000);
		DeploymentFleet mine = new DeploymentFleet(0);
		mine.addMember("lancer_standard", FleetMemberType.SHIP);
		mine.addMember("bulwark_standard", FleetMemberType.SHIP);
		DeploymentFleet theirs = new DeploymentFleet(1);
		theirs.addMember("lancer_standard", FleetMemberType.SHIP);
		final int[] result = {-2};
		CombatState combat = new CombatState(map, mine, FleetGoal.ATTACK, theirs, FleetGoal.ATTACK, (state, winner, playerSide, enemySide) -> {
			result[0] = winner;
			assertEquals(2, playerSide.getAllEverDeployed().size());
		});
		AppDriver.getInstance().switchState(combat);

		assertSame(combat, AppDriver.getInstance().getCurrentState());
		CombatEngine engine = CombatEngine.getInstance();
		assertSame(combat.getHud(), engine.getCombatUI());
		for (int i = 0; i < 10; i++) {
			combat.processInput(new InputEventList());
			combat.advance(0.05f);
			combat.render();
		}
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
}
