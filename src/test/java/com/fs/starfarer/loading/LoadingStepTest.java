/*
 * The loading step over the shipped data, and over a mod folder added after it.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.AnimatedWeaponSpec;
import com.fs.starfarer.loading.specs.BeamSpec;
import com.fs.starfarer.loading.specs.CampaignEventSpec;
import com.fs.starfarer.loading.specs.CopyableSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ObjectiveSpec;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.loading.specs.TerrainSpec;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.title.missions.Mission;
import com.fs.util.ResourceLoader;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class LoadingStepTest {

	/**
	 * Adds the default search path only when none is set, so repeated tests do not stack duplicate
	 * paths.
	 */
	@Before
	public void searchPath() {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
	}

	/**
	 * Runs every loading part in turn, without the loading screen, filling the stores the
	 * assertions read, such as SpecStore and VariantRegistry.
	 */
	private static void load() throws Exception {
		for (LoadingState.Part part : LoadingStep.getParts()) part.load();
	}

	@Test
	public void loadsShippedData() throws Exception {
		load();
		// A script named in the data is compiled and instantiated by its class name.
		assertEquals("data.scripts.plugins.PlainCondition", ScriptStore.createInstance("data.scripts.plugins.PlainCondition").getClass().getName());
		AnimatedWeaponSpec gun = (AnimatedWeaponSpec) SpecStore.getSpec(WeaponSpec.class, "light_autocannon");
		// The weapon holds the same projectile spec object that is registered under the shot's id.
		assertSame(SpecStore.getSpec(CopyableSpec.class, "light_autocannon_shot"), gun.getProjectileSpec());
		assertTrue(((AnimatedWeaponSpec) SpecStore.getSpec(WeaponSpec.class, "srm_pod")).getProjectileSpec() instanceof MissileSpec);
		assertTrue(SpecStore.getSpec(WeaponSpec.class, "tactical_laser") instanceof BeamSpec);
		assertEquals(75, SpecStore.getSpec(HullStyleSpec.class, "MIDLINE").getInnerColor().getAlpha());
		HullSpec lancer = SpecStore.getSpec(HullSpec.class, "lancer");
		assertEquals(150f, lancer.getMass(), 0);
		assertEquals(600f, lancer.getArmorSpec().getPrimary(), 0);
		// the skin is a clone of its parent with the CSV stats, then its own changes
		HullSpec skin = SpecStore.getSpec(HullSpec.class, "lancer_b");
		// The skin's base value of 14400 differs from its parent's 12000, so the skin does not
		// just share the parent's value.
		assertEquals(14400f, skin.getBaseValue(), 0);
		assertEquals(12000f, lancer.getBaseValue(), 0);
		// The empty variant lancer_b_Hull points at the skin's hull, not at the parent's.
		assertEquals("lancer_b", VariantRegistry.getVariant("lancer_b_Hull").getHullSpec().getHullId());
		FighterWingSpec wing = SpecStore.getSpec(FighterWingSpec.class, "sparrow_wing");
		assertEquals(3, wing.getNumFighters());
		assertEquals(WingRole.FIGHTER, wing.getRole());
		assertTrue(ShipNameStore.generateShipName(null).startsWith("ISS "));
		assertTrue(SpecStore.hasSpec(CommoditySpec.class, "supplies"));
		assertEquals("Barren", SpecStore.getSpec(PlanetSpec.class, "barren").getName());
		// every plugin the data names compiles and is made by its spec
		assertNotNull(SpecStore.getSpec(MarketConditionSpec.class, "free_port").getNewPluginInstance());
		assertNotNull(SpecStore.getSpec(SubmarketSpec.class, "open_market").getNewPluginInstance());
		assertNotNull(SpecStore.getSpec(TerrainSpec.class, "plain_field").getNewPluginInstance(null, null));
		assertNotNull(SpecStore.getSpec(CampaignEventSpec.class, "plain_event").createEventPlugin(null));
		assertNotNull(SpecStore.getSpec(ObjectiveSpec.class, "nav_buoy").getObjectiveEffect());
		assertEquals("Combat", SpecStore.getSpec(SkillSpec.class, "gunnery").getGoverningAptitude().getTitle());
		HullModSpec mod = SpecStore.getSpec(HullModSpec.class, "reinforced_hull");
		// Hull mod costs are read per hull size; reinforced_hull costs 10 on a destroyer.
		assertEquals(10, mod.getCostFor(ShipAPI.HullSize.DESTROYER));
		assertFalse(mod.getEffect().affectsOPCosts());
	}

	@Test
	public void modRowReplacesCoreRowAndModJsonMerges() throws Exception {
		// The mod folder is a temporary directory with its own commodities CSV and planets JSON.
		// It is added to the search path after the shipped data, and then everything is loaded
		// again.
		File mod = Files.createTempDirectory("mod").toFile();
		write(new File(mod, "data/campaign/commodities.csv"), "id,name,base price\nfood,Rations,12\nore,Ore,5\n");
		write(new File(mod, "data/config/planets.json"), "{\"barren\":{\"tilt\":15,\"planetColor\":[1,2,3,255]}}");
		ResourceLoader.getInstance().addSearchPath(mod.getPath());
		load();

		// The mod's food row replaces the core row with the same id, name and price included.
		// Fuel, which the mod's file leaves out, is still loaded from the core data.
		CommoditySpec food = SpecStore.getSpec(CommoditySpec.class, "food");
		assertEquals("Rations", food.getName());
		assertEquals(12f, food.getBasePrice(), 0f);
		assertTrue(SpecStore.hasSpec(CommoditySpec.class, "ore"));
		assertTrue(SpecStore.hasSpec(CommoditySpec.class, "fuel"));

		// The two planets.json objects merge key by key: tilt comes from the mod, the texture from
		// the shipped data.
		PlanetSpec barren = SpecStore.getSpec(PlanetSpec.class, "barren");
		assertEquals(15f, barren.getTilt(), 0f);
		// a four-entry colour is replaced, not appended to; keys the mod leaves alone stay
		assertEquals(new Color(1, 2, 3, 255), barren.getPlanetColor());
		assertEquals("graphics/planets/barren.png", barren.getTexture());
	}

	@Test
	public void missionVariantIsSavedAndReadBack() throws Exception {
		// Mission saves go to a new temporary folder through fs.saves.
		System.setProperty("fs.saves", Files.createTempDirectory("saves").toString());
		load();
		Mission mission = new Mission("m1");
		// The mission is registered in SpecStore under m1 before a variant is saved for it.
		SpecStore.putSpec(Mission.class, mission.getId(), mission);
		// Works on a clone of lancer_Hull, given a weapon in WS 001 and generated weapon groups.
		HullVariantSpec variant = VariantRegistry.getVariant("lancer_Hull").clone();
		variant.addWeapon("WS 001", SpecStore.getSpec(WeaponSpec.class, "light_autocannon"));
		variant.autoGenerateWeaponGroups();

		// The id of the saved variant names the file written under missions/m1 in the saves
		// folder.
		String id = VariantRegistry.saveMissionVariant(variant, mission, 0, false).getHullVariantId();
		assertTrue(new File(System.getProperty("fs.saves"), "missions/m1/" + id + ".variant").isFile());
		// The variant is dropped from the registry and the mission saves are loaded again, so the
		// checks below read it back from the file, with its weapon and with MISSION_SAVE of m1 as
		// its source.
		VariantRegistry.removeVariant(id);
		VariantRegistry.loadMissionVariants();
		HullVariantSpec back = VariantRegistry.getVariant(id);
		assertEquals("light_autocannon", back.getWeaponId("WS 001"));
		assertEquals(VariantSource.MISSION_SAVE, back.getSource());
		assertEquals("m1", back.getSourceDetail());
	}

	/**
	 * Creates the parent folders first, then writes the text as UTF-8, replacing any existing
	 * file.
	 */
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
