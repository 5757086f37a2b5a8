/*
 * A ship's beam drains the target's shield energy first, then its armour; at zero armour the
 * target leaves the world and explodes.
 */
package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.particle.BaseParticle;
import com.fs.starfarer.prototype.entities.Ship;

import org.junit.Test;

public class CombatWorldTest {
	@Test
	public void beamDrainsShieldThenArmourThenTargetExplodes() {
		CombatWorld world = new CombatWorld();
		Ship target = new Ship(null);
		target.setEnergy(50);
		target.setArmor(50);
		Ship shooter = new Ship(target);
		shooter.getLocation().set(200, 0);
		world.add(target);
		world.add(shooter);
		shooter.fire(world);

		world.advance(0.25f); // 25 damage, all on the shield
		assertEquals(25, target.getEnergy(), 0.01f);
		assertEquals(50, target.getArmor(), 0.01f);

		world.advance(0.5f); // 50 damage: 25 drains the shield, 25 reaches the armour
		assertEquals(0, target.getEnergy(), 0.01f);
		assertEquals(25, target.getArmor(), 0.01f);

		world.advance(0.5f); // shield down: the hull takes the rest
		assertFalse(world.getEntities().getList(Ship.class).contains(target));
		assertTrue(world.getEntities().getList(Ship.class).contains(shooter));

		// The explosion emits at the ship's centre; hit sparks start on its edge.
		AnimationManager.getInstance().advanceAll(0.01f);
		boolean atCentre = false;
		for (BaseParticle p : world.particles.getParticles()) {
			if (Math.hypot(p.getX(), p.getY()) < 1f) atCentre = true;
		}
		assertTrue(atCentre);
	}
}
