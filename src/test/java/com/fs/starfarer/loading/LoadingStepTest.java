/*
 * The ship data loading step over the shipped data.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.util.ResourceLoader;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoadingStepTest {

	@BeforeClass
	public static void load() throws Exception {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		LoadingStep.loadShipData();
	}

	@Test
	public void shipDataIsLoaded() {
		assertEquals(75, SpecStore.getSpec(HullStyleSpec.class, "MIDLINE").getInnerColor().getAlpha());
		FighterWingSpec wing = SpecStore.getSpec(FighterWingSpec.class, "sparrow_wing");
		assertEquals(3, wing.getNumFighters());
		assertEquals(WingRole.FIGHTER, wing.getRole());
		assertEquals("sparrow_Hull", wing.getVariantId());
		assertTrue(ShipNameStore.generateShipName(null).startsWith("ISS "));
	}
}
