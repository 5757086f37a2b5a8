/*
 * The codex read from the shipped data, and its filters narrowing a category's entries.
 */
package com.fs.starfarer.codex;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.loading.LoadingState;
import com.fs.starfarer.loading.LoadingStep;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.util.ResourceLoader;

import org.junit.BeforeClass;
import org.junit.Test;

public class CodexDataTest {

	@BeforeClass
	public static void load() throws Exception {
		if (ResourceLoader.getInstance().getSearchPaths().isEmpty()) ResourceLoader.getInstance().addDefaultSearchPath();
		for (LoadingState.Part part : LoadingStep.getParts()) part.load();
	}

	private static CodexCategory category(CodexCategory root, String name) {
		for (CodexCategory c : root.getSubcategories()) if (c.getName().equals(name)) return c;
		return null;
	}

	private static CodexFilter filter(CodexCategory category, Object value) {
		for (CodexFilter f : category.getFilters()) if (f.getText().equals(value.toString())) return f;
		return null;
	}

	@Test
	public void filtersNarrowEntries() {
		CodexCategory root = CodexData.createRoot();
		CodexCategory ships = category(root, "Ships");
		// lancer, its skin lancer_b, bulwark, the tender carrier, the shuttle pod, the outpost station and its
		// weapon platform; the sparrow fighter is under the wings
		assertEquals(7, ships.getFilteredEntries().size());
		filter(ships, ShipAPI.HullSize.FRIGATE).setVisible(false);
		assertEquals(3, ships.getFilteredEntries().size());
		assertEquals("bulwark", ships.getFilteredEntries().get(0).getName());
		assertEquals(1, category(root, "Fighter wings").getEntries().size());

		// sizes and types intersect: small energy leaves the tactical laser
		CodexCategory weapons = category(root, "Weapons");
		// autocannon, SRM pod, the splitting MIRV pod and the laser
		assertEquals(4, weapons.getFilteredEntries().size());
		for (CodexFilter f : weapons.getFilters()) f.setVisible(false);
		filter(weapons, WeaponAPI.WeaponSize.SMALL).setVisible(true);
		filter(weapons, WeaponAPI.WeaponType.ENERGY).setVisible(true);
		assertEquals(1, weapons.getFilteredEntries().size());
		assertEquals("tactical_laser", weapons.getFilteredEntries().get(0).getName());

		HullSpec lancer = SpecStore.getSpec(HullSpec.class, "lancer");
		assertEquals("lancer", CodexData.findEntry(root, lancer).getName());
	}

	@Test
	public void dialogOpensAtTargetEntry() {
		CodexDialog dialog = new CodexDialog(SpecStore.getSpec(HullSpec.class, "bulwark"));
		assertEquals("bulwark", dialog.getEntry().getName());
		assertEquals("Ships", dialog.getCategory().getName());
		assertTrue(CodexDialog.describe(dialog.getEntry()).contains("Hull size: DESTROYER"));
	}
}
