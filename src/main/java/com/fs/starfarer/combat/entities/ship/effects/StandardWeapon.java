/*
 * A beam weapon: while the trigger is held the beam charges up, then reaches out to its range
 * along the weapon's aim and hits the first thing in its path at once, dealing its damage per
 * second and costing flux per second, with its loop playing and sparks where it hits; releasing the
 * trigger lets it charge down. A beam with a glow sprite glows at its barrels as it charges, turning
 * to its fringe colour, and flickers there while it fires.
 */
package com.fs.starfarer.combat.entities.ship.effects;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.MovingRay;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.trackers.BurstWeaponTracker;
import com.fs.starfarer.combat.entities.ship.trackers.ChargeState;
import com.fs.starfarer.combat.spatial.DamageInfo;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.loading.specs.BeamSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.BeamRenderer;
import com.fs.starfarer.renderers.damage.ChargeFlash;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class StandardWeapon extends BeamWeaponSystem implements BurstWeaponTracker.WeaponHost {

	private BeamSpec beamSpec;
	private BurstWeaponTracker burst;
	private MovingRay beam = null;
	private BeamRenderer.BeamState beamState;
	private float beamLevel = 0f;
	/** Time to the next sparks where the beam hits. */
	private float hitEffectTimer = 0f;
	/** The glow's own size, and the charge glow drawn (sized) from it. */
	private Sprite glowSprite, chargeSprite;
	private ChargeFlash chargeFlash = new ChargeFlash();

	public StandardWeapon(BeamSpec spec, WeaponSlot slot, Ship ship) {
		super(spec, slot, ship);
		this.beamSpec = spec;
		burst = new BurstWeaponTracker(spec.getChargeupTime(), spec.getChargedownTime(), spec.getFluxPerShot(), this);
		if (spec.getTextureType() != null) {
			beamState = new BeamRenderer.BeamState(spec.getTextureType());
		}
		if (sprite != null && !spec.getTurretGlowSpriteName().isEmpty()) {
			glowSprite = WeaponSpriteUtil.createGlowSprite(slot, spec);
			chargeSprite = WeaponSpriteUtil.createGlowSprite(slot, spec);
		}
	}

	@Override
	protected void advanceFiring(float amount, boolean fire) {
		burst.update(fire, amount);
		firing = burst.getChargeState() != ChargeState.IDLE;
		beamLevel = burst.getChargeLevel();
		chargeFlash.update(amount, beamLevel);
		if (beam != null) {
			Vector2f from = getFirePoint();
			Vector2f dir = Utils.unitVectorAtAngle(aim.getFacing());
			Vector2f to = new Vector2f(from.x + dir.x * getRange(), from.y + dir.y * getRange());
			DamageInfo damage = new DamageInfo(beamSpec.getDamage() * beamLevel, false, beamSpec.getDamageType());
			damage.setDps(true);
			damage.setEmpDamage(beamSpec.getEmpDamage() * beamLevel);
			beam.reset(from, to, damage);
			if (beamLevel > 0) {
				CombatEngine.getInstance().fireRay(beam, amount);
				if (beamSpec.getFireSoundTwo() != null) {
					SoundPlayer.playLoopById(beamSpec.getFireSoundTwo(), this, 1f, beamLevel, from, ship.getVelocity());
				}
				hitEffectTimer -= amount;
				if (beam.getHitPoint() != null && hitEffectTimer <= 0) {
					hitEffectTimer = 0.1f;
					ShipDamageUtil.spawnBeamHitEffects(beam.getResult(), beam.getHitPoint(), getFringeColor());
				}
			}
		}
	}

	@Override
	public boolean isBeam() {
		return true;
	}

	@Override
	public void stopFiring() {
		super.stopFiring();
		burst.update(false, 0f);
	}

	@Override
	public boolean isBurstBeam() {
		return burst.isBurstMode();
	}

	public MovingRay getBeam() {
		return beam;
	}

	public float getBeamLevel() {
		return beamLevel;
	}

	public boolean beamExists() {
		return beam != null;
	}

	public boolean isBeamFireOnlyOnFullCharge() {
		return beamSpec.isBeamFireOnlyOnFullCharge();
	}

	public boolean deductEnergy(float amount) {
		return payFlux(amount);
	}

	public boolean deductOneAmmo() {
		if (!usesAmmo()) return true;
		if (ammo <= 0) return false;
		ammo--;
		return true;
	}

	public boolean isOverloadedOrVenting() {
		return ship.getFluxTracker().isOverloadedOrVenting();
	}

	public float getTimeSpentVentingOrOverloaded() {
		return ship.getFluxTracker().getTimeSpentVentingOrOverloaded();
	}

	public void createBeam() {
		CollisionClass cc = beamSpec.getCollisionClass();
		if (cc == null) cc = CollisionClass.RAY;
		beam = new MovingRay(ship, cc, beamSpec.getImpactMass());
		playFireSound();
	}

	public void destroyBeam() {
		beam = null;
	}

	private Color getFringeColor() {
		return beamSpec.getFringeColor() == null ? Color.red : beamSpec.getFringeColor();
	}

	@Override
	public void render(CombatLayer layer, CombatViewport viewport, float alphaMult) {
		if (beam != null && beamLevel > 0 && beamState != null) {
			Color fringe = getFringeColor();
			Color core = beamSpec.getCoreColor() == null ? Color.white : beamSpec.getCoreColor();
			BeamRenderer.renderBeam(beamState, fringe, core, false, beam.getFrom(), beam.getTo(),
					beamSpec.getWidth() * beamLevel, 256f, alphaMult * beamLevel);
		}
		super.render(layer, viewport, alphaMult);
		if (glowSprite == null) return;
		int barrels = Math.max(1, WeaponSpriteUtil.getFireOffsetCount(slot, spec));
		float length = beamSpec.getSpecialWeaponGlowHeight(), width = beamSpec.getSpecialWeaponGlowWidth();
		// the effect places itself relative to the ship
		GL11.glPushMatrix();
		GL11.glTranslatef(ship.getLocation().x, ship.getLocation().y, 0);
		if (burst.getChargeState() == ChargeState.CHARGING_UP) {
			WeaponSpriteUtil.renderChargeEffectWithColor(barrels, aim, slot, spec, chargeSprite, getFringeColor(),
					beamLevel, glowSprite, length, width, 0f, alphaMult);
		} else if (burst.getChargeState() == ChargeState.ACTIVE) {
			// the flashes' spikes lift the charge past full, which is what the effect draws
			WeaponSpriteUtil.renderChargeEffect(barrels, aim, slot, spec, chargeSprite,
					1f + chargeFlash.getBrightness() / 255f, glowSprite, length, width, alphaMult);
		}
		GL11.glPopMatrix();
	}
}
