/*
 * Missiles in a CombatEngine battle over the shipped data: a guided missile launched away from
 * its target turns and hits it, and a splitting missile breaks into its warheads near its target.
 * Textures need GL, so the class opens a small Display (DISPLAY=:99).
 */
package com.fs.starfarer.combat.ai.missile;

import static org.junit.Assert.*;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.specs.CopyableSpec;
import com.fs.starfarer.loading.specs.EntityFactory;
import com.fs.starfarer.loading.specs.ShipBuilder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

/**
 * Each test gets a new battle from freshBattle, so ships and missiles from one test never reach
 * the next; the viewport spans -2000 to 2000 on both axes, which covers every ship and launch
 * point placed below.
 */
public class MissileAITest {

	@BeforeClass
	public static void openDisplayAndLoad() throws Exception {
		TestGame.openSmallDisplayAndLoad();
	}

	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	private CombatEngine engine;

	@Before
	public void freshBattle() {
		engine = TestGame.freshBattle();
		engine.setViewport(new CombatViewport(-2000, -2000, 4000, 4000));
	}

	/**
	 * Builds a ship from a registered variant and gives it a side, a position and a facing in
	 * degrees. addObject only queues it, so it joins the battle once the caller runs executeAdds.
	 */
	private Ship ship(String variantId, int owner, float x, float y, float facing) {
		Ship ship = ShipBuilder.createShip(VariantRegistry.getVariant(variantId), null, null);
		ship.setOwner(owner);
		ship.getLocation().set(x, y);
		ship.setFacing(facing);
		engine.addObject(ship);
		return ship;
	}

	/**
	 * Returns the ship's first usable MISSILE weapon, or null if it has none; EntityFactory.create
	 * receives it as the launcher.
	 */
	private static BeamWeaponSystem launcher(Ship ship) {
		for (BeamWeaponSystem w : ship.getUsableWeapons()) {
			if (w.getType() == WeaponAPI.WeaponType.MISSILE) return w;
		}
		return null;
	}

	@Test
	public void guidedMissileTurnsAndHitsItsTarget() {
		Ship shooter = ship("lancer_standard", 0, 0, 0, 90);
		Ship target = ship("bulwark_standard", 1, 800, 300, 180);
		engine.executeAdds();
		// launched straight up, the target off to the right
		Missile missile = (Missile) EntityFactory.create(shooter, launcher(shooter), SpecStore.getSpec(CopyableSpec.class, "type_1_srm"),
				new Vector2f(0, 40), 90f, null, new Vector2f(target.getLocation()));
		assertTrue(missile.getAI() instanceof MissileAI);
		// At most 200 frames of 0.02 seconds (four seconds), ending at the first hit. The missile
		// starts facing 90 degrees with the target at (800, 300), so it has to turn to reach it.
		for (float t = 0; t < 4f && !missile.didDamage(); t += 0.02f) engine.advance(0.02f);
		assertTrue(missile.didDamage());
	}

	@Test
	public void splittingMissileBreaksIntoWarheadsNearItsTarget() {
		Ship shooter = ship("lancer_mirv", 0, 0, 0, 90);
		Ship target = ship("bulwark_standard", 1, 0, 1200, 270);
		engine.executeAdds();
		Missile missile = (Missile) EntityFactory.create(shooter, launcher(shooter), SpecStore.getSpec(CopyableSpec.class, "mirv_srm"),
				new Vector2f(0, 40), 90f, null, new Vector2f(target.getLocation()));
		assertTrue(missile.getAI() instanceof MirvAI);
		// Puts the new missile in play, so the loop below, which runs only while isInPlay is true,
		// advances at all.
		engine.executeAdds();
		for (float t = 0; t < 4f && engine.isInPlay(missile); t += 0.02f) engine.advance(0.02f);
		assertFalse(engine.isInPlay(missile));
		// A warhead is any missile other than the parent whose MissileAI aims at the same target
		// ship; the test expects four.
		int warheads = 0;
		for (Missile m : engine.getMissiles()) {
			if (m != missile && m.getAI() instanceof MissileAI && ((MissileAI) m.getAI()).getTarget() == target) warheads++;
		}
		assertEquals(4, warheads);
	}
}
