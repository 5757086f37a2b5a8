/*
 * A mission chosen on the title screen plays in the combat state; won with one of the player's
 * two ships lost, it stores the share of the fleet points left (10 of 15) as the mission's score,
 * in the save directory, and the title comes back. Opens a small Display for the textures.
 */
package com.fs.starfarer.title.scene;

import static org.junit.Assert.*;

import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatHudPanel;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.LoadingState;
import com.fs.starfarer.loading.LoadingStep;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.missions.scores.FileMissionScores;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.ui.OptionDialog;
import com.fs.state.AppDriver;
import com.fs.util.ResourceLoader;

import java.nio.file.Files;

import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class TitleSceneTest {
	private static void press(int key) {
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEventClass.KEYBOARD_EVENT, InputEventType.KEY_DOWN, 0, 0, key, '\n'));
		AppDriver.getInstance().getCurrentState().processInput(events);
	}

	@Test
	public void aWonMissionStoresItsScore() throws Exception {
		System.setProperty("fs.saves", Files.createTempDirectory("saves").toString());
		StarfarerSettings.setLaunchChoices(800, 600, false, false);
		Display.setDisplayMode(new DisplayMode(800, 600));
		Display.create();
		try {
			if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
			for (LoadingState.Part part : LoadingStep.getParts()) part.load();
			TitleScene title = new TitleScene();
			AppDriver.getInstance().switchState(title);
			press(Keyboard.KEY_RETURN); // Missions
			press(Keyboard.KEY_RETURN); // the first mission: skirmish
			CombatState combat = (CombatState) AppDriver.getInstance().getCurrentState();
			combat.advance(0.05f);
			((OptionDialog) ((CombatHudPanel) combat.getHud()).getDialogs().get(0)).choose(2); // the deploy dialog's "Deploy all"
			combat.advance(0.05f); // the battle waited under the dialog: the ships enter now

			for (Ship ship : CombatEngine.getInstance().getShips()) {
				if (ship.getOwner() == 1 || ship.getVariant().getHullVariantId().equals("lancer_standard")) {
					ship.setHitpoints(0f);
					ship.becomeHulk(); // as the hit that takes the last of its hull does
				}
			}
			for (int i = 0; i < 10; i++) combat.advance(0.05f);
			combat.endBattle(); // the end dialog's "Leave battle"

			assertSame(title, AppDriver.getInstance().getCurrentState());
			assertEquals(67, new FileMissionScores().getScore("skirmish"));
		} finally {
			Display.destroy();
		}
	}
}
