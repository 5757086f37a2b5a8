/*
 * What one hit did: damage taken by shields, armour and hull, EMP, and whether it crossed the
 * shield; the hit effects and the flux/armour/hull bookkeeping read it.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.DamageType;

public class DamageResult {
	private float damageToShields;
	private float damageToArmor;
	private float damageToHull;
	private float empDamage;
	private float totalDamage;
	private boolean hitShield;
	private DamageType type = DamageType.OTHER;
	private com.fs.starfarer.combat.entities.Ship target;

	public float getDamageToShields() {
		return damageToShields;
	}

	public void setDamageToShields(float damageToShields) {
		this.damageToShields = damageToShields;
	}

	public float getDamageToArmor() {
		return damageToArmor;
	}

	public void setDamageToArmor(float damageToArmor) {
		this.damageToArmor = damageToArmor;
	}

	public float getDamageToHull() {
		return damageToHull;
	}

	public void setDamageToHull(float damageToHull) {
		this.damageToHull = damageToHull;
	}

	public float getEmpDamage() {
		return empDamage;
	}

	public void setEmpDamage(float empDamage) {
		this.empDamage = empDamage;
	}

	public float getTotalDamage() {
		return totalDamage;
	}

	public void setTotalDamage(float totalDamage) {
		this.totalDamage = totalDamage;
	}

	public boolean isHitShield() {
		return hitShield;
	}

	public void setHitShield(boolean hitShield) {
		this.hitShield = hitShield;
	}

	public DamageType getType() {
		return type;
	}

	public void setType(DamageType type) {
		this.type = type;
	}

	/** The ship that took the hit (null for other targets). */
	public com.fs.starfarer.combat.entities.Ship getTarget() {
		return target;
	}

	public void setTarget(com.fs.starfarer.combat.entities.Ship target) {
		this.target = target;
	}
}
