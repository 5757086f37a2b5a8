/*
 * What the tests that run the game's code share: a window and the shipped data loaded, as the
 * game's start does, and a fresh battle.
 */
package com.fs.starfarer;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.loading.LoadingState;
import com.fs.starfarer.loading.LoadingStep;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.ResourceLoader;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class TestGame {
	/** A window of the launch choices' size, then the loading step. */
	public static void openDisplayAndLoad(int width, int height) throws Exception {
		openDisplayAndLoad(width, height, width, height);
	}

	/** 800x600 launch choices in a 64x64 window, enough for the GL the code needs. */
	public static void openSmallDisplayAndLoad() throws Exception {
		openDisplayAndLoad(800, 600, 64, 64);
	}

	private static void openDisplayAndLoad(int width, int height, int displayWidth, int displayHeight) throws Exception {
		StarfarerSettings.setLaunchChoices(width, height, false, false);
		Display.setDisplayMode(new DisplayMode(displayWidth, displayHeight));
		Display.create();
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		for (LoadingState.Part part : LoadingStep.getParts()) part.load();
	}

	/** A fresh engine running a battle on an 8000x8000 map between two empty sides. */
	public static CombatEngine freshBattle() {
		CombatEngine.destroyInstance();
		CombatEngine engine = CombatEngine.getInstance();
		BattleMap map = new BattleMap();
		map.setBounds(-4000, 4000, -4000, 4000);
		engine.startBattle(map, new CombatFleetManager(0), new CombatFleetManager(1));
		return engine;
	}
}
