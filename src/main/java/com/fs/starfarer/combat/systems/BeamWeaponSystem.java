/*
 * The base of every mounted weapon (beam, projectile gun, missile launcher): its spec and slot,
 * the aim that turns within the slot's arc toward a target, refire cooldown, ammo, flux cost,
 * health (disabled by damage, repaired over time), and its sprite. Its turn rate follows the slot
 * kind and the ship's bonuses. Subclasses decide what firing makes: a beam, a projectile or a
 * missile.
 */
package com.fs.starfarer.combat.systems;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.HealthTracker;
import com.fs.starfarer.combat.entities.ship.effects.WeaponRenderable;
import com.fs.starfarer.combat.entities.ship.effects.WeaponSpriteUtil;
import com.fs.starfarer.combat.entities.ship.trackers.PivotAimTracker;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.loading.specs.WeaponSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public abstract class BeamWeaponSystem implements WeaponRenderable, WeaponAPI, PivotAimTracker.PivotSource {

	protected WeaponSpec spec;
	protected WeaponSlot slot;
	protected Ship ship;
	protected PivotAimTracker aim;
	protected HealthTracker health;
	protected WeaponGroup group;
	protected Sprite sprite;
	protected Sprite underSprite;
	/** A gun drawn over the mount, turning faster than the mount's own rate; null when the spec names none. */
	protected Sprite gunSprite;
	protected Color color = Color.white;
	protected float cooldown = 0f;
	protected int ammo;
	protected int barrel = 0;
	protected boolean firing = false;
	protected boolean triggered = false;
	protected Vector2f target = null;
	protected AmmoTracker ammoTracker = new AmmoTracker(this);

	public BeamWeaponSystem(WeaponSpec spec, WeaponSlot slot, Ship ship) {
		this.spec = spec;
		this.slot = slot;
		this.ship = ship;
		this.ammo = spec.getMaxAmmo();
		this.aim = new PivotAimTracker(slot.getAngle(), slot.getArc(), spec.getTurnRate(), this);
		this.health = new HealthTracker(this, ship);
		if (!slot.isHidden() && !slot.isDecorative() && spec.getTurretSpriteName() != null) {
			sprite = WeaponSpriteUtil.createWeaponSprite(slot, spec);
			underSprite = WeaponSpriteUtil.createUnderSprite(slot, spec);
		}
	}

	// ----- firing -----

	/** Holds the trigger this frame, aiming at the point (null: the aim returns to rest). */
	public void setTarget(Vector2f target, boolean fire) {
		this.target = target;
		this.triggered = fire;
	}

	public void advance(float amount) {
		health.advance(amount, !ship.isHulk());
		if (ship.isHulk()) {
			stopFiring();
			return;
		}
		WeaponSpriteUtil.updateTurnRate(ship, this, aim, slot, spec.getTurnRate(), gunSprite != null);
		aim.update(target, amount);
		ammoTracker.advance(amount);
		if (cooldown > 0) cooldown -= amount;
		boolean canFire = triggered && !isDisabled() && !ship.getFluxTracker().isOverloadedOrVenting()
				&& (target == null || isInArc(target));
		advanceFiring(amount, canFire);
		triggered = false;
	}

	/** What firing does this frame; fire is true while the trigger is held and the weapon can shoot. */
	protected abstract void advanceFiring(float amount, boolean fire);

	/** Takes the shot's flux; false when the ship has no room for it. */
	protected boolean payFlux(float flux) {
		return ship.getFluxTracker().increaseFlux(flux, false);
	}

	protected void playFireSound() {
		if (spec.getFireSoundOne() != null) {
			SoundPlayer.playSoundById(spec.getFireSoundOne(), 1f, 1f, getLocation(), ship.getVelocity());
		}
	}

	public void stopFiring() {
		firing = false;
		triggered = false;
	}

	/** Where the current barrel's shot leaves, in the world. */
	public Vector2f getFirePoint() {
		Vector2f offset = WeaponSpriteUtil.getFireOffset(slot, spec, barrel);
		if (offset == null) offset = new Vector2f();
		return aim.localToWorld(offset);
	}

	protected void nextBarrel() {
		barrel = WeaponSpriteUtil.getNextFireOffsetIndex(slot, spec, barrel);
	}

	public boolean isInArc(Vector2f point) {
		float angle = Utils.getAngle(getLocation(), point);
		return Utils.distanceFromArc(Utils.normalizeAngle(ship.getFacing() + slot.getAngle()), slot.getArc(), angle) <= 0;
	}

	public float distanceFromArc(Vector2f point) {
		float angle = Utils.getAngle(getLocation(), point);
		return Utils.distanceFromArc(Utils.normalizeAngle(ship.getFacing() + slot.getAngle()), slot.getArc(), angle);
	}

	// ----- PivotSource -----

	public Vector2f getPivotLocation() {
		return slot.computePosition(ship);
	}

	public Vector2f getRelativePivotLocation() {
		return slot.computeRelativePosition(ship);
	}

	public float getPivotFacing() {
		return ship.getFacing();
	}

	public float getPivotTurnRate() {
		return ship.getAngularVelocity();
	}

	// ----- what others read -----

	public Vector2f getLocation() {
		return slot.computePosition(ship);
	}

	public float getCurrAngle() {
		return aim.getFacing();
	}

	public PivotAimTracker getAim() {
		return aim;
	}

	public WeaponSpec getSpec() {
		return spec;
	}

	public String getId() {
		return spec.getWeaponId();
	}

	public WeaponAPI.WeaponType getType() {
		return spec.getType();
	}

	public WeaponAPI.WeaponSize getSize() {
		return spec.getSize();
	}

	public boolean hasAIHint(WeaponAPI.AIHints hint) {
		return spec.getAIHints().contains(hint);
	}

	public float getRange() {
		return ship.getStats().getWeaponRangeBonus().computeEffective(spec.getRange());
	}

	public boolean isBeam() {
		return false;
	}

	public boolean isFiring() {
		return firing;
	}

	public float getCooldownRemaining() {
		return Math.max(0f, cooldown);
	}

	public float getCooldown() {
		return spec.getRefireDelay();
	}

	public void setRemainingCooldownTo(float value) {
		cooldown = value;
	}

	public boolean isInBurst() {
		return false;
	}

	public AmmoTracker getAmmoTracker() {
		return ammoTracker;
	}

	/** A beam that fires in bursts with a wind-down between them, rather than steadily. */
	public boolean isBurstBeam() {
		return isBeam() && spec.getChargedownTime() > 0;
	}

	public boolean usesAmmo() {
		return spec.getMaxAmmo() >= 0;
	}

	public int getAmmo() {
		return ammo;
	}

	public int getMaxAmmo() {
		return spec.getMaxAmmo();
	}

	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}

	public float getFluxCostToFire() {
		return spec.getFluxPerShot();
	}

	public float getDamage() {
		return spec.getDamage();
	}

	public float getProjectileSpeed() {
		return spec.getProjectileSpeed();
	}

	public Ship getShip() {
		return ship;
	}

	public void setShip(Ship ship) {
		this.ship = ship;
	}

	public WeaponGroup getGroup() {
		return group;
	}

	public void setGroup(WeaponGroup group) {
		this.group = group;
	}

	public WeaponSlot getSlot() {
		return slot;
	}

	public HealthTracker getHealthTracker() {
		return health;
	}

	// ----- Disableable -----

	public void applyDamage(float damage, Object source) {
		health.applyDamage3(damage);
	}

	public void disable() {
		disable(false);
	}

	public void disable(boolean permanent) {
		health.disable3(permanent);
		if (health.isDisabled2()) stopFiring();
	}

	public boolean isDisabled() {
		return health.isDisabled2();
	}

	public boolean isPermanentlyDisabled() {
		return health.isPermanentlyDisabled2();
	}

	public boolean isDamageable() {
		return !slot.isDecorative();
	}

	public HealthTracker.ComponentType getComponentType() {
		return HealthTracker.ComponentType.WEAPON;
	}

	// ----- drawing -----

	public void setColor(Color color) {
		this.color = color;
		if (sprite != null) sprite.setColor(color);
	}

	public void renderUnder(float alphaMult) {
		if (underSprite == null) return;
		Vector2f loc = getLocation();
		underSprite.setAngle(aim.getFacing() - 90f);
		underSprite.renderAtCenter(loc.x, loc.y);
	}

	public void render(CombatLayer layer, CombatViewport viewport, float alphaMult) {
		if (sprite == null) return;
		Vector2f loc = getLocation();
		sprite.setAngle(aim.getFacing() - 90f);
		sprite.setColor(isDisabled() ? Color.gray : color);
		sprite.setAlphaMult(alphaMult);
		sprite.renderAtCenter(loc.x, loc.y);
	}

	public float getRenderOrder() {
		return spec.getSize().ordinal();
	}

	public void setAdditiveBlend() {
		if (sprite != null) sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	public void setNormalBlend() {
		if (sprite != null) sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
