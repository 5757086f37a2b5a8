/*
 * The proximity fuse of a shot that fades with an enemy in range explodes once: one blast, one
 * removal (it used to go on and explode a second time the same frame). Textures need GL, so the
 * class opens a small Display (DISPLAY=:99).
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.TestGame;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.VariantRegistry;
import com.fs.starfarer.loading.specs.BehaviorSpec;
import com.fs.starfarer.loading.specs.CopyableSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ShipBuilder;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

public class ProximityFuseAITest {

	@BeforeClass
	public static void openDisplayAndLoad() throws Exception {
		TestGame.openSmallDisplayAndLoad();
	}

	@AfterClass
	public static void closeDisplay() {
		Display.destroy();
	}

	private static BeamWeaponSystem weapon(Ship ship, WeaponAPI.WeaponType type) {
		for (BeamWeaponSystem w : ship.getUsableWeapons()) {
			if (w.getType() == type) return w;
		}
		return null;
	}

	@Test
	public void fadingShotWithATargetInRangeExplodesOnce() throws Exception {
		CombatEngine engine = TestGame.freshBattle();
		Ship gunship = ShipBuilder.createShip(VariantRegistry.getVariant("lancer_standard"), null, null);
		gunship.setOwner(0);
		Ship enemy = ShipBuilder.createShip(VariantRegistry.getVariant("lancer_standard"), null, null);
		enemy.setOwner(1);
		enemy.getLocation().set(0, 3000);

		BeamWeaponSystem gun = weapon(gunship, WeaponAPI.WeaponType.BALLISTIC);
		BallisticProjectile shot = new BallisticProjectile((ProjectileSpec) SpecStore.getSpec(CopyableSpec.class, "light_autocannon_shot"), gun, gunship, new Vector2f(), 0f);
		JSONObject params = new JSONObject("{\"behavior\":\"PROXIMITY_FUSE\",\"range\":50,\"explosionSpec\":{\"radius\":100,\"coreRadius\":60}}");
		ProximityFuseAI fuse = new ProximityFuseAI(shot, new BehaviorSpec(BehaviorSpec.BehaviorType.PROXIMITY_FUSE, params, "light_autocannon_shot"));
		shot.setAI(fuse);
		// out of range: the shot starts to fade without having hit anything
		while (!shot.isFading()) shot.advance(0.05f);

		// an enemy missile right beside it
		BeamWeaponSystem launcher = weapon(enemy, WeaponAPI.WeaponType.MISSILE);
		Missile missile = new Missile((MissileSpec) SpecStore.getSpec(CopyableSpec.class, "type_1_srm"), launcher, enemy, new Vector2f(shot.getLocation().x + 10, shot.getLocation().y), 0f, null);
		missile.setMaxHitpoints(10000f);
		missile.setHitpoints(10000f);
		engine.addObject(shot);
		engine.addObject(missile);
		engine.executeAdds();

		fuse.advance(0.05f);
		float blast = shot.getDamage(null, null).getDamage();
		assertTrue(blast > 0);
		assertEquals(10000f - blast, missile.getHitpoints(), 0.01f);
	}
}
