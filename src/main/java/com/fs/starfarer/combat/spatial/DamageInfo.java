/*
 * The damage one hit deals: its amount, whether it is EMP-like soft damage, and its type; a
 * multiplier scales it, and damage per second (beams) is dealt over time.
 */
package com.fs.starfarer.combat.spatial;

import com.fs.starfarer.api.combat.DamageType;

public class DamageInfo {
	private float damage;
	private boolean soft;
	private DamageType type;
	private float multiplier = 1f;
	private boolean dps = false;
	private float empDamage = 0f;

	public DamageInfo(float damage, boolean soft, DamageType type) {
		this.damage = damage;
		this.soft = soft;
		this.type = type;
	}

	public float getDamage() {
		return damage;
	}

	public void setDamage(float damage) {
		this.damage = damage;
	}

	public boolean isSoft() {
		return soft;
	}

	public void setType(DamageType type) {
		this.type = type;
	}

	public DamageType getType() {
		return type;
	}

	public float getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}

	public boolean isDps() {
		return dps;
	}

	public void setDps(boolean dps) {
		this.dps = dps;
	}

	public float getEmpDamage() {
		return empDamage;
	}

	public void setEmpDamage(float empDamage) {
		this.empDamage = empDamage;
	}

	public DamageInfo copy() {
		DamageInfo c = new DamageInfo(damage, soft, type);
		c.multiplier = multiplier;
		c.dps = dps;
		c.empDamage = empDamage;
		return c;
	}
}
