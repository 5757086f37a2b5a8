/*
 * A mission's data becomes a battle: its map (bounds, objectives, asteroids) and both sides'
 * ships, each side's flagship first. Textures need GL, so the class opens a small Display.
 */
package com.fs.starfarer.title.mission;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.loading.LoadingState;
import com.fs.starfarer.loading.LoadingStep;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.missions.Mission;
import com.fs.util.ResourceLoader;

import java.util.List;

import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Loads every loading part under a throwaway 64x64 GL display, has the "skirmish" mission define
 * its map into a MissionDefinition, then starts a fresh combat engine with one fleet manager per
 * side and deploys both. One short engine step runs before the checks on the map's size, its
 * objective, where the asteroids lie and which ships each side deployed. The display is destroyed
 * in the finally block, so a failing assertion still releases it.
 */
public class MissionDefinitionTest {
	@Test
	public void missionDataBecomesABattleMapWithBothSides() throws Exception {
		StarfarerSettings.setLaunchChoices(800, 600, false, false);
		Display.setDisplayMode(new DisplayMode(64, 64));
		Display.create();
		try {
			// The default search path is added only when none is set yet, so a test run earlier in
			// the same JVM does not make it be added twice.
			if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
			// Each part loads in the order getParts returns them; the spec lookup on the next line
			// reads from what they loaded.
			for (LoadingState.Part part : LoadingStep.getParts()) part.load();
			Mission mission = SpecStore.getSpec(Mission.class, "skirmish");
			MissionDefinition def = new MissionDefinition();
			mission.define(def);
			BattleMap map = def.getMap();

			// Dropping the singleton first makes getInstance build a new engine, so objects or
			// ships from an earlier battle in the same JVM are not counted below.
			CombatEngine.destroyInstance();
			CombatEngine engine = CombatEngine.getInstance();
			// The side number passed in matches the index into getSides, so each fleet is paired
			// with its own side's goal.
			CombatFleetManager side0 = new CombatFleetManager(0, mission.createFleet(0), mission.getSides().get(0).getGoal());
			CombatFleetManager side1 = new CombatFleetManager(1, mission.createFleet(1), mission.getSides().get(1).getGoal());
			engine.startBattle(map, side0, side1);
			List<CombatFleetManager.DeployedFleetMember> mine = side0.deployAll();
			side1.deployAll();
			// The object lists read below are taken after this single 0.01 s step.
			engine.advance(0.01f);

			assertEquals(10000f, map.getWidth(), 0f);
			assertEquals(8000f, map.getHeight(), 0f);
			List<BattleObjective> objectives = engine.getObjects().getList(BattleObjective.class);
			assertEquals(1, objectives.size());
			assertEquals("nav_buoy", objectives.get(0).getType());
			List<Asteroid> asteroids = engine.getObjects().getList(Asteroid.class);
			// Only a range is checked, from 1 to 40 asteroids, not an exact count.
			assertTrue(asteroids.size() > 0 && asteroids.size() <= 40);
			for (Asteroid a : asteroids) assertTrue(map.isLocationInside(a.getLocation()));

			assertEquals(2, mine.size());
			// Index 0 of the deployed list is the flagship.
			assertEquals("bulwark_standard", mine.get(0).getShip().getVariant().getHullVariantId());
			assertTrue(mine.get(0).getMember().isFlagship());
			assertEquals(2, side1.getDeployed().size());
			for (CombatFleetManager.DeployedFleetMember dfm : side1.getDeployed()) assertEquals(1, dfm.getShip().getOwner());
		} finally {
			Display.destroy();
		}
	}
}
