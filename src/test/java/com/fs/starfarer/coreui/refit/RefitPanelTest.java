/*
 * The refit before a mission, from the title's mission list: a weapon taken out of one slot of the
 * mission's first player ship, one that does not fit refused, then the slot refitted; each time
 * Escape saves the ship through VariantRegistry as the mission's variant, which the mission's
 * fleet then starts with. Opens a Display for the fonts.
 */
package com.fs.starfarer.coreui.refit;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.coreui.UnlimitedCargo;
import com.fs.starfarer.loading.LoadingState;
import com.fs.starfarer.loading.LoadingStep;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.missions.Mission;
import com.fs.starfarer.title.scene.TitleScene;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;
import com.fs.util.ResourceLoader;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class RefitPanelTest {
	private static void send(InputEvent event) {
		InputEventList events = new InputEventList();
		events.add(event);
		AppDriver.getInstance().getCurrentState().processInput(events);
	}

	private static void press(int key) {
		send(new InputEvent(InputEventClass.KEYBOARD_EVENT, InputEventType.KEY_DOWN, 0, 0, key, '\n'));
	}

	/** Clicks line i of the weapon list (x 300) or of the slot list (x 600) of the refit panel at (20, 40). */
	private static void click(float column, int line, int button) {
		int x = (int) (20 + column + 10), y = (int) (40 + (768 - 80) - 20 - RefitPanel.ROW * line - 10);
		send(new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_DOWN, x, y, button, '\0'));
	}

	private static int weaponLine(String id) {
		List<CargoAPI.CargoItemQuantity<String>> weapons = new UnlimitedCargo().getWeapons();
		for (int i = 0; i < weapons.size(); i++) if (weapons.get(i).getItem().equals(id)) return i;
		return -1;
	}

	@Test
	public void refitBeforeAMissionIsSavedAndFlown() throws Exception {
		System.setProperty("fs.saves", Files.createTempDirectory("saves").toString());
		StarfarerSettings.setLaunchChoices(1024, 768, false, false);
		Display.setDisplayMode(new DisplayMode(1024, 768));
		Display.create();
		Mission skirmish = null;
		try {
			if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
			for (LoadingState.Part part : LoadingStep.getParts()) part.load();
			skirmish = SpecStore.getMissions().iterator().next();
			AppDriver.getInstance().switchState(new TitleScene());
			press(Keyboard.KEY_RETURN); // Missions
			press(Keyboard.KEY_DOWN);
			press(Keyboard.KEY_RETURN); // Refit the player's ships
			press(Keyboard.KEY_RETURN); // the first ship: bulwark_standard, WS 001 energy, WS 002 and 003 ballistic
			assertEquals("light_autocannon", VariantRegistry.getVariant("bulwark_standard").getWeaponId("WS 002"));

			click(600, 1, 1); // right-click WS 002: emptied
			click(600, 1, 0); // select it
			click(300, weaponLine("tactical_laser"), 0); // an energy weapon does not fit there
			press(Keyboard.KEY_ESCAPE);
			String saved = VariantRegistry.getMissionVariantId(skirmish, 0);
			assertNull(VariantRegistry.getVariant(saved).getWeaponId("WS 002"));
			assertEquals("light_autocannon", VariantRegistry.getVariant("bulwark_standard").getWeaponId("WS 002"));
			assertEquals(saved, skirmish.createFleet(0).getMembers().get(0).getVariant().getHullVariantId());

			press(Keyboard.KEY_RETURN); // the first ship again, now the saved one
			click(600, 1, 0);
			click(300, weaponLine("light_autocannon"), 0);
			press(Keyboard.KEY_ESCAPE);
			assertEquals("light_autocannon", VariantRegistry.getVariant(saved).getWeaponId("WS 002"));
		} finally {
			if (skirmish != null) VariantRegistry.deleteMissionVariants(skirmish); // the other tests fly the stock ships
			Display.destroy();
		}
	}
}
