/*
 * The tutorial in the combat state: its first stage puts up the shield target; when that ship's
 * hull is gone and the stage's fade has run, the next stage clears the scene and brings its own
 * opponent, and the battle goes on (a battle without an enemy fleet is not won); under autopilot the
 * ship is still the player's, and the AI flying it wins the practice fight. Opens a small Display
 * for the textures.
 */
package com.fs.starfarer.tutorial;

import static org.junit.Assert.*;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.combat.DeploymentFleet;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.TestGame;
import com.fs.state.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;

public class TutorialTest {
	private static Ship find(String variantId) {
		for (Ship ship : CombatEngine.getInstance().getShips()) {
			if (ship.getVariant().getHullVariantId().equals(variantId)) return ship;
		}
		return null;
	}

	private static void run(CombatState combat, float seconds) {
		for (float t = 0; t < seconds; t += 0.05f) combat.advance(0.05f);
	}

	@BeforeClass
	public static void openDisplayAndLoad() throws Exception {
		TestGame.openDisplayAndLoad(800, 600);
	}

	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	/** The tutorial's battle as the title's Tutorial entry starts it, half a second in: stage 1 runs. */
	private static CombatState startTutorial() {
		BattleMap map = new BattleMap();
		map.setBounds(-4000, 4000, -4000, 4000);
		map.addListener(new Tutorial());
		DeploymentFleet player = new DeploymentFleet(0);
		player.addMemberWithFlag("lancer_standard", FleetMemberType.SHIP, true);
		CombatState combat = new CombatState(map, player, FleetGoal.ATTACK, new DeploymentFleet(1), FleetGoal.ATTACK, null);
		AppDriver.getInstance().switchState(combat);
		combat.getHud().setShowDeploymentDialogOnStart(false); // as the title's Tutorial entry does
		run(combat, 0.5f);
		return combat;
	}

	@Test
	public void theNextStageBeginsWhenOneCompletes() {
		CombatState combat = startTutorial();
		Ship target = find("tempest_tutorial");
		assertNotNull(target);
		assertNotNull(combat.getHud().getTutorialOverlay());
		assertNull(find("lasher_tutorial"));

		target.setHitpoints(0f);
		run(combat, 1f);
		assertNull("the stage's fade is still running", find("lasher_tutorial"));
		run(combat, 1.5f);
		assertNotNull(find("lasher_tutorial"));
		assertNull(find("tempest_tutorial"));
		assertSame(combat, AppDriver.getInstance().getCurrentState());
	}

	@Test
	public void underAutopilotThePracticeFightIsWonAndTheNextStageBegins() {
		CombatState combat = startTutorial();
		find("tempest_tutorial").setHitpoints(0f);
		run(combat, 2.5f);
		combat.getHud().setAutopilot(true);
		for (int t = 0; t < 120 && find("lasher_tutorial") != null; t++) run(combat, 1f);
		assertNull("the AI flying the player's ship won stage 2, and stage 3 cleared its scene", find("lasher_tutorial"));
	}
}
