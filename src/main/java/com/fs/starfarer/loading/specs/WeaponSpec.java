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

public abstract class WeaponSpec implements WeaponSpecAPI {

	public static enum RenderHint {
		SUSPEND_RECOIL,
	}

	private String weaponId;
	private WeaponAPI.WeaponType type;
	private WeaponAPI.WeaponSize size;
	private EnumSet<WeaponAPI.AIHints> aiHints = EnumSet.noneOf(WeaponAPI.AIHints.class);
	private EnumSet<RenderHint> renderHints = EnumSet.noneOf(RenderHint.class);
	private String fireSoundOne, fireSoundTwo;
	private String everyFrameClassName;
	private boolean animateWhileFiring, showDamageWhenDecorative, renderBelowAllWeapons;
	private String turretSpriteName, hardpointSpriteName;
	private String turretUnderSpriteName, hardpointUnderSpriteName;
	private String turretGlowSpriteName, hardpointGlowSpriteName;
	private List<Vector2f> turretFireOffsets = new ArrayList<Vector2f>();
	private List<Vector2f> hardpointFireOffsets = new ArrayList<Vector2f>();
	private List<Float> turretAngleOffsets = new ArrayList<Float>();
	private List<Float> hardpointAngleOffsets = new ArrayList<Float>();
	private float displayArcRadius;
	private float specialWeaponGlowWidth, specialWeaponGlowHeight;
	private int numFrames;
	private float frameRate;
	private boolean alwaysAnimate;
	private Color glowColor;

	protected WeaponSpec(String weaponId) {
		this.weaponId = weaponId;
	}

	public String getWeaponId() {
		return weaponId;
	}

	public WeaponAPI.WeaponType getType() {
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

	/** Weapon stats (weapon_data.csv) are not read by the loader yet, so no weapon costs anything. */
	public int getOrdnancePointCost(MutableCharacterStatsAPI stats, MutableShipStatsAPI shipStats) {
		return 0;
	}

	public int getOrdnancePointCost(MutableCharacterStatsAPI stats) {
		return getOrdnancePointCost(stats, null);
	}

	/** Weapon stats are not read yet (see above), so a weapon's value is 0 and its name its id. */
	public float getBaseValue() {
		return 0f;
	}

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
		turretAngleOffsets.add(index, angle);
	}

	public void addHardpointAngleOffset(int index, float angle) {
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
}
