/*
 * A weapon that fires shots (specClass "projectile"): each shot of a burst spawns the projectile
 * its spec names from the current barrel - a travelling projectile (an energy weapon's is a plasma
 * bolt) or a missile. A burst costs the spec's flux and, if the weapon has ammo, one round, both
 * paid as it starts. Linked barrels kick back together and
 * stay back through a burst; a weapon with a glow sprite glows, pulsing, while it fires, and with
 * GLOW_AND_FLASH flashes at the barrel that fired each shot.
 */
package com.fs.starfarer.combat.entities.ship.effects;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.trackers.MultiBarrelRecoilTracker;
import com.fs.starfarer.combat.entities.ship.trackers.RecoilTracker;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.specs.AnimatedWeaponSpec;
import com.fs.starfarer.loading.specs.CopyableSpec;
import com.fs.starfarer.loading.specs.EntityFactory;
import com.fs.starfarer.loading.specs.WeaponSlot;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class MissileWeapon extends BeamWeaponSystem {

	protected AnimatedWeaponSpec animSpec;
	private int burstLeft = 0;
	private float burstTimer = 0f;
	private RecoilTracker recoil;
	/** Barrels drawn under the weapon that kick back as they fire (weapons with an under sprite and recoil). */
	private MultiBarrelRecoilTracker barrels;
	private Sprite glowSprite;
	private WeaponSpriteUtil.Pulse glowPulse = new WeaponSpriteUtil.Pulse(4f);
	private Fader flash = WeaponSpriteUtil.createFlashFader();
	private int flashBarrel = 0;

	public MissileWeapon(AnimatedWeaponSpec spec, WeaponSlot slot, Ship ship) {
		super(spec, slot, ship);
		this.animSpec = spec;
		recoil = new RecoilTracker(0f, 10f, 2f, 10f, false, ship.getStats());
		if (underSprite != null && spec.getVisualRecoil() > 0) {
			barrels = new MultiBarrelRecoilTracker(slot, spec);
		}
		if (sprite != null && spec.getAnimationType() != null && !spec.getTurretGlowSpriteName().isEmpty()) {
			glowSprite = WeaponSpriteUtil.createGlowSpriteForSpec(slot, spec);
		}
		if (sprite != null && !spec.getTurretGunSpriteName().isEmpty()) {
			gunSprite = WeaponSpriteUtil.createGunSprite(slot, spec);
		}
	}

	@Override
	protected void advanceFiring(float amount, boolean fire) {
		recoil.decay(amount, firing);
		if (barrels != null && burstLeft > 0) barrels.settle(amount);
		else if (barrels != null) barrels.recover(amount);
		flash.advance(amount);
		glowPulse.update(firing, amount);
		if (burstLeft > 0) {
			burstTimer -= amount;
			if (burstTimer <= 0) {
				fireShot();
				burstLeft--;
				burstTimer = spec.getBurstDelay();
				if (burstLeft <= 0) cooldown = spec.getRefireDelay();
			}
			firing = true;
			return;
		}
		firing = false;
		if (!fire || cooldown > 0) return;
		if (usesAmmo() && ammo <= 0) return;
		if (!payFlux(spec.getFluxPerShot())) return;
		if (usesAmmo()) ammo--;
		burstLeft = Math.max(1, spec.getBurstSize());
		burstTimer = 0f;
		firing = true;
		fireShot();
		burstLeft--;
		burstTimer = spec.getBurstDelay();
		if (burstLeft <= 0) cooldown = spec.getRefireDelay();
	}

	@Override
	public void renderUnder(float alphaMult) {
		if (barrels == null) {
			super.renderUnder(alphaMult);
			return;
		}
		barrels.setColor(color);
		barrels.renderBarrels(aim.getFacing(), getLocation(), alphaMult);
	}

	@Override
	public void render(CombatLayer layer, CombatViewport viewport, float alphaMult) {
		super.render(layer, viewport, alphaMult);
		if (sprite == null) return;
		Vector2f loc = getLocation();
		if (gunSprite != null) {
			gunSprite.setAngle(aim.getFacing() - 90f);
			gunSprite.setAlphaMult(alphaMult);
			gunSprite.renderAtCenter(loc.x, loc.y);
		}
		if (glowSprite == null) return;
		glowSprite.setAngle(aim.getFacing() - 90f);
		if (firing) {
			glowSprite.setAlphaMult(alphaMult * glowPulse.getValue());
			glowSprite.renderAtCenter(loc.x, loc.y);
		}
		if (animSpec.getAnimationType() == AnimatedWeaponSpec.AnimationType.GLOW_AND_FLASH) {
			// the flash sits on the barrel that fired, one strip of the glow sprite's width per barrel
			WeaponSpriteUtil.centerSpriteOnMount(glowSprite, slot, flashBarrel, Math.max(1, WeaponSpriteUtil.getFireOffsetCount(slot, spec)));
			WeaponSpriteUtil.renderFlash(glowSprite, loc, alphaMult, flash);
			WeaponSpriteUtil.centerSprite(glowSprite, slot);
			glowSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		}
	}

	@Override
	public boolean isInBurst() {
		return burstLeft > 0;
	}

	/** Spawns one shot from the current barrel along the aim, spread by the recoil. */
	protected void fireShot() {
		CopyableSpec projSpec = animSpec.getProjectileSpec();
		Vector2f from = getFirePoint();
		recoil.applyShot();
		float angle = aim.getFacing() + WeaponSpriteUtil.getAngleOffset(slot, spec, barrel) + recoil.getRecoilOffset();
		// the missile or projectile, with the AI its behaviour calls for, goes into the battle
		EntityFactory.create(ship, this, projSpec, from, angle, null, target);
		playFireSound();
		if (barrels != null && animSpec.getMode() == AnimatedWeaponSpec.BarrelMode.LINKED) barrels.kick();
		else if (barrels != null) barrels.fireBarrel(barrel);
		flashBarrel = barrel;
		flash.forceIn();
		flash.fadeOut();
		nextBarrel();
	}
}
