/*
 * The damage one hit deals: its amount, whether it is EMP-like soft damage, and its type.
 */
package com.fs.starfarer.combat.spatial;

import com.fs.starfarer.api.combat.DamageType;

public class DamageInfo {
	private float damage;
	private boolean soft;
	private DamageType type;

	public DamageInfo(float damage, boolean soft, DamageType type) {
		this.damage = damage;
		this.soft = soft;
		this.type = type;
	}
}
