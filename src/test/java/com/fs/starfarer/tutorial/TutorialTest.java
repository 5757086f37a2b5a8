/*
 * The tutorial in the combat state: its first stage puts up the shield target; when that ship's
 * hull is gone and the stage's fade has run, the next stage clears the scene and brings its own
 * opponent, and the battle goes on (a battle without an enemy fleet is not won). Opens a small
 * Display for the textures.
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
import com.fs.starfarer.loading.LoadingState;
import com.fs.starfarer.loading.LoadingStep;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.state.AppDriver;
import com.fs.util.ResourceLoader;

import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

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

	@Test
	public void theNextStageBeginsWhenOneCompletes() throws Exception {
		StarfarerSettings.setLaunchChoices(800, 600, false, false);
		Display.setDisplayMode(new DisplayMode(800, 600));
		Display.create();
		try {
			if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
			for (LoadingState.Part part : LoadingStep.getParts()) part.load();
			BattleMap map = new BattleMap();
			map.setBounds(-4000, 4000, -4000, 4000);
			map.addListener(new Tutorial());
			DeploymentFleet player = new DeploymentFleet(0);
			player.addMemberWithFlag("lancer_standard", FleetMemberType.SHIP, true);
			CombatState combat = new CombatState(map, player, FleetGoal.ATTACK, new DeploymentFleet(1), FleetGoal.ATTACK, null);
			AppDriver.getInstance().switchState(combat);
			combat.getHud().setShowDeploymentDialogOnStart(false); // as the title's Tutorial entry does

			run(combat, 0.5f);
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
		} finally {
			Display.destroy();
		}
	}
}
