/*
 * What every weapon definition (.wpn) holds: id, type, size, AI hints, sounds, scripts, sprites,
 * barrel offsets and angles, animation and glow. AnimatedWeaponSpec adds projectile weapons' parts,
 * BeamSpec beams'.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Loading fills a weapon definition through its setters and readCombatStats; combat fields keep
 * their defaults for any key the .wpn file omits, and subclasses add their own parts.
 */
public abstract class WeaponSpec implements WeaponSpecAPI, GlowSpec {

	/**
	 * Flags that change how a weapon is drawn; addRenderHint adds them and hasHint tests them.
	 */
	public static enum RenderHint {
		SUSPEND_RECOIL,
	}

	private String weaponId;
	private WeaponAPI.WeaponType type;
	private WeaponAPI.WeaponSize size;
	/**
	 * Starts empty, and getAIHints returns this set itself, so a caller that adds to the returned
	 * set changes the spec.
	 */
	private EnumSet<WeaponAPI.AIHints> aiHints = EnumSet.noneOf(WeaponAPI.AIHints.class);
	/**
	 * Entries are only ever added, and adding a hint that is already present leaves the EnumSet
	 * unchanged.
	 */
	private EnumSet<RenderHint> renderHints = EnumSet.noneOf(RenderHint.class);
	private String fireSoundOne, fireSoundTwo;
	private String everyFrameClassName;
	private boolean animateWhileFiring, showDamageWhenDecorative, renderBelowAllWeapons;
	private String turretSpriteName, hardpointSpriteName;
	private String turretUnderSpriteName, hardpointUnderSpriteName;
	private String turretGlowSpriteName, hardpointGlowSpriteName;
	/**
	 * Barrel positions in the order they were added; when a list is empty, every barrel fires from
	 * the mount's origin (see getTurretFireOffset).
	 */
	private List<Vector2f> turretFireOffsets = new ArrayList<Vector2f>();
	private List<Vector2f> hardpointFireOffsets = new ArrayList<Vector2f>();
	/**
	 * Barrel angles in degrees, stored at explicit indexes; when a list is empty, every barrel's
	 * angle is 0.
	 */
	private List<Float> turretAngleOffsets = new ArrayList<Float>();
	private List<Float> hardpointAngleOffsets = new ArrayList<Float>();
	private float displayArcRadius;
	private float specialWeaponGlowWidth, specialWeaponGlowHeight;
	private int numFrames;
	private float frameRate;
	private boolean alwaysAnimate;
	private Color glowColor;

	protected WeaponSpec(String weaponId) {
		// The id is fixed once the object is built; no setter replaces it.
		this.weaponId = weaponId;
	}

	public String getWeaponId() {
		return weaponId;
	}

	public WeaponAPI.WeaponType getType() {
		// Null until setType is called.
		return type;
	}

	public void setType(WeaponAPI.WeaponType type) {
		this.type = type;
	}

	public WeaponAPI.WeaponSize getSize() {
		return size;
	}

	public void setSize(WeaponAPI.WeaponSize size) {
		this.size = size;
	}

	public EnumSet<WeaponAPI.AIHints> getAIHints() {
		return aiHints;
	}

	/** The .wpn file's ordnancePoints; no skill or hull mod changes them yet. */
	public int getOrdnancePointCost(MutableCharacterStatsAPI stats, MutableShipStatsAPI shipStats) {
		return ordnancePoints;
	}

	public int getOrdnancePointCost(MutableCharacterStatsAPI stats) {
		// Passes null ship stats to the two-argument form, which returns ordnancePoints either
		// way, so both overloads give the same number.
		return getOrdnancePointCost(stats, null);
	}

	/** The weapon's value, the .wpn's baseValue (read with the combat stats below). */
	public float getBaseValue() {
		return baseValue;
	}

	/** The weapon's name is its id: no data file gives weapons a display name. */
	public String getWeaponName() {
		return weaponId;
	}

	public void addRenderHint(RenderHint hint) {
		renderHints.add(hint);
	}

	public void setFireSoundOne(String fireSoundOne) {
		this.fireSoundOne = fireSoundOne;
	}

	public void setFireSoundTwo(String fireSoundTwo) {
		this.fireSoundTwo = fireSoundTwo;
	}

	public void setEveryFrameClassName(String everyFrameClassName) {
		this.everyFrameClassName = everyFrameClassName;
	}

	public void setAnimateWhileFiring(boolean animateWhileFiring) {
		this.animateWhileFiring = animateWhileFiring;
	}

	public void setShowDamageWhenDecorative(boolean showDamageWhenDecorative) {
		this.showDamageWhenDecorative = showDamageWhenDecorative;
	}

	public void setRenderBelowAllWeapons(boolean renderBelowAllWeapons) {
		this.renderBelowAllWeapons = renderBelowAllWeapons;
	}

	public String getTurretSpriteName() {
		return turretSpriteName;
	}

	public void setTurretSpriteName(String turretSpriteName) {
		this.turretSpriteName = turretSpriteName;
	}

	public String getHardpointSpriteName() {
		return hardpointSpriteName;
	}

	public void setHardpointSpriteName(String hardpointSpriteName) {
		this.hardpointSpriteName = hardpointSpriteName;
	}

	public void setTurretUnderSpriteName(String turretUnderSpriteName) {
		this.turretUnderSpriteName = turretUnderSpriteName;
	}

	public void setHardpointUnderSpriteName(String hardpointUnderSpriteName) {
		this.hardpointUnderSpriteName = hardpointUnderSpriteName;
	}

	public void setTurretGlowSpriteName(String turretGlowSpriteName) {
		this.turretGlowSpriteName = turretGlowSpriteName;
	}

	public void setHardpointGlowSpriteName(String hardpointGlowSpriteName) {
		this.hardpointGlowSpriteName = hardpointGlowSpriteName;
	}

	public void addTurretFireOffset(float x, float y) {
		turretFireOffsets.add(new Vector2f(x, y));
	}

	public void addHardpointFireOffset(float x, float y) {
		hardpointFireOffsets.add(new Vector2f(x, y));
	}

	/** The angle of barrel index, in degrees. */
	public void addTurretAngleOffset(int index, float angle) {
		// List.add(index, value) inserts the value and shifts later entries up, so index must lie
		// between 0 and the list's current size or IndexOutOfBoundsException is thrown; adding
		// indexes 0, 1, 2 in order builds barrels 0 to 2.
		turretAngleOffsets.add(index, angle);
	}

	public void addHardpointAngleOffset(int index, float angle) {
		// Follows the same insertion rule as addTurretAngleOffset.
		hardpointAngleOffsets.add(index, angle);
	}

	public void setDisplayArcRadius(float displayArcRadius) {
		this.displayArcRadius = displayArcRadius;
	}

	public void setSpecialWeaponGlowWidth(float specialWeaponGlowWidth) {
		this.specialWeaponGlowWidth = specialWeaponGlowWidth;
	}

	public void setSpecialWeaponGlowHeight(float specialWeaponGlowHeight) {
		this.specialWeaponGlowHeight = specialWeaponGlowHeight;
	}

	public void setNumFrames(int numFrames) {
		this.numFrames = numFrames;
	}

	public void setFrameRate(float frameRate) {
		this.frameRate = frameRate;
	}

	public void setAlwaysAnimate(boolean alwaysAnimate) {
		this.alwaysAnimate = alwaysAnimate;
	}

	public void setGlowColor(Color glowColor) {
		this.glowColor = glowColor;
	}

	// Combat stats, read from the .wpn file's optional keys by readCombatStats
	private float range = 500f;
	private float damage = 0f;
	private com.fs.starfarer.api.combat.DamageType damageType = com.fs.starfarer.api.combat.DamageType.ENERGY;
	private float empDamage = 0f;
	private float fluxPerShot = 0f;
	/**
	 * getEmpPerSecond divides by this value, so it serves as the length of one firing cycle.
	 */
	private float refireDelay = 1f;
	private int burstSize = 1;
	private float burstDelay = 0.1f;
	/**
	 * A value of -1 means unlimited ammo, per readCombatStats.
	 */
	private int maxAmmo = -1;
	private float ammoPerSecond = 0f;
	private float projectileSpeed = 600f;
	private float turnRate = 60f;
	private float chargeupTime = 0f;
	private float chargedownTime = 0f;
	private float impactMass = 0f;
	private float baseValue = 0f;
	private int ordnancePoints = 0;

	/**
	 * Reads the weapon's combat numbers: range, damage (per shot; per second for beams), damageType,
	 * emp, flux (per burst; per second for beams), refire, burstSize, burstDelay, ammo (-1 unlimited),
	 * ammoPerSec (reload rate, 0 none),
	 * projectileSpeed, turnRate, chargeup, chargedown, impactMass, ordnancePoints; and baseValue, its
	 * value in trade.
	 */
	public void readCombatStats(org.json.JSONObject json) {
		// Every opt call falls back to the field's current value, so a second call with fewer keys
		// keeps the earlier numbers rather than restoring the defaults.
		range = (float) json.optDouble("range", range);
		damage = (float) json.optDouble("damage", damage);
		// A missing key gives null, and damageType stays as it was. valueOf is case-sensitive and
		// throws IllegalArgumentException for a name that DamageType lacks.
		String dt = json.optString("damageType", null);
		if (dt != null) damageType = com.fs.starfarer.api.combat.DamageType.valueOf(dt);
		empDamage = (float) json.optDouble("emp", empDamage);
		fluxPerShot = (float) json.optDouble("flux", fluxPerShot);
		refireDelay = (float) json.optDouble("refire", refireDelay);
		// optInt falls back to the current value when the key is missing or not a number.
		burstSize = json.optInt("burstSize", burstSize);
		burstDelay = (float) json.optDouble("burstDelay", burstDelay);
		maxAmmo = json.optInt("ammo", maxAmmo);
		ammoPerSecond = (float) json.optDouble("ammoPerSec", ammoPerSecond);
		projectileSpeed = (float) json.optDouble("projectileSpeed", projectileSpeed);
		turnRate = (float) json.optDouble("turnRate", turnRate);
		chargeupTime = (float) json.optDouble("chargeup", chargeupTime);
		chargedownTime = (float) json.optDouble("chargedown", chargedownTime);
		impactMass = (float) json.optDouble("impactMass", impactMass);
		baseValue = (float) json.optDouble("baseValue", baseValue);
		ordnancePoints = json.optInt("ordnancePoints", ordnancePoints);
	}

	public float getRange() {
		return range;
	}

	public float getDamage() {
		return damage;
	}

	public com.fs.starfarer.api.combat.DamageType getDamageType() {
		return damageType;
	}

	public float getEmpDamage() {
		return empDamage;
	}

	public float getFluxPerShot() {
		return fluxPerShot;
	}

	public float getRefireDelay() {
		return refireDelay;
	}

	public int getBurstSize() {
		return burstSize;
	}

	public float getBurstDelay() {
		return burstDelay;
	}

	public int getMaxAmmo() {
		return maxAmmo;
	}

	public float getAmmoPerSecond() {
		return ammoPerSecond;
	}

	/** Figures worked out from the combat stats. */
	public class DerivedStats {
		/** EMP damage per second of steady fire (beam emp is per second already). */
		public float getEmpPerSecond() {
			if (WeaponSpec.this instanceof BeamSpec) return empDamage;
			// Example: emp 200, burstSize 3, refire 1.5 gives 200 × 3 / 1.5 = 400 per second. The
			// refire delay is floored at 0.05, so a refire of 0 gives emp × burstSize × 20 instead
			// of a division by zero.
			return empDamage * burstSize / Math.max(0.05f, refireDelay);
		}
	}

	public DerivedStats getDerivedStats() {
		// Returns a new object on each call. It stores nothing itself, so it always reads the
		// spec's current fields.
		return new DerivedStats();
	}

	public float getProjectileSpeed() {
		return projectileSpeed;
	}

	public float getTurnRate() {
		return turnRate;
	}

	public float getChargeupTime() {
		return chargeupTime;
	}

	public float getChargedownTime() {
		return chargedownTime;
	}

	public float getImpactMass() {
		return impactMass;
	}

	public boolean hasHint(RenderHint hint) {
		// Always false until addRenderHint has added the hint.
		return renderHints.contains(hint);
	}

	public Color getGlowColor() {
		// Null until setGlowColor is called.
		return glowColor;
	}

	public String getTurretUnderSpriteName() {
		return turretUnderSpriteName;
	}

	public String getHardpointUnderSpriteName() {
		return hardpointUnderSpriteName;
	}

	public String getTurretGlowSpriteName() {
		return turretGlowSpriteName;
	}

	public String getHardpointGlowSpriteName() {
		return hardpointGlowSpriteName;
	}

	public List<Vector2f> getTurretFireOffsets() {
		// Returns the live list; adding to it or changing its vectors changes the spec.
		return turretFireOffsets;
	}

	public List<Vector2f> getHardpointFireOffsets() {
		return hardpointFireOffsets;
	}

	public Vector2f getTurretFireOffset(int barrel) {
		// The barrel index wraps with a modulo: with 2 offsets, barrel 3 uses offset 1. An empty
		// list yields a new zero vector on each call. Otherwise the stored vector itself comes
		// back, so editing it alters the spec. A negative barrel gives a negative remainder, and
		// get then throws.
		return turretFireOffsets.isEmpty() ? new Vector2f() : turretFireOffsets.get(barrel % turretFireOffsets.size());
	}

	public Vector2f getHardpointFireOffset(int barrel) {
		// Wraps the barrel index and handles an empty list the same way as getTurretFireOffset.
		return hardpointFireOffsets.isEmpty() ? new Vector2f() : hardpointFireOffsets.get(barrel % hardpointFireOffsets.size());
	}

	/** Hidden mounts fire from the hardpoint offsets. */
	public Vector2f getHiddenFireOffset(int barrel) {
		return getHardpointFireOffset(barrel);
	}

	public float getTurretAngleOffset(int barrel) {
		// The barrel index wraps the same way as for the fire offsets; with angles {-5, 5}, barrel
		// 2 gets -5. An empty list gives 0 degrees.
		return turretAngleOffsets.isEmpty() ? 0f : turretAngleOffsets.get(barrel % turretAngleOffsets.size());
	}

	public float getHardpointAngleOffset(int barrel) {
		return hardpointAngleOffsets.isEmpty() ? 0f : hardpointAngleOffsets.get(barrel % hardpointAngleOffsets.size());
	}

	public float getHiddenAngleOffset(int barrel) {
		// Hidden mounts take the hardpoint angles, just as getHiddenFireOffset takes the hardpoint
		// offsets.
		return getHardpointAngleOffset(barrel);
	}

	/** How far out the weapon's arc is shown. */
	public float getDisplayArcRadius() {
		// Stays 0 until setDisplayArcRadius is called.
		return displayArcRadius;
	}

	/** The charge glow's size at its barrels; -1 when the glow sprite's own size is used. */
	public float getSpecialWeaponGlowWidth() {
		return specialWeaponGlowWidth;
	}

	public float getSpecialWeaponGlowHeight() {
		return specialWeaponGlowHeight;
	}

	public String getFireSoundOne() {
		return fireSoundOne;
	}

	/** A beam's loop while it fires. */
	public String getFireSoundTwo() {
		return fireSoundTwo;
	}

	public int getNumFrames() {
		// The frame count set during loading, and 0 until setNumFrames is called.
		return numFrames;
	}
}
