/*
 * A bonus without a base of its own: named flat, percent and multiplier modifiers applied to a
 * value the caller passes, as (value + value * percent / 100 + flat) * mult.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.MutableStat.StatMod;

public class StatBonus {
	private MutableStat mods = new MutableStat(0f);

	public void modifyFlat(String source, float value) {
		mods.modifyFlat(source, value);
	}

	public void modifyPercent(String source, float value) {
		mods.modifyPercent(source, value);
	}

	public void modifyMult(String source, float value) {
		mods.modifyMult(source, value);
	}

	public void modifyMult(String source, float value, String desc) {
		mods.modifyMult(source, value, desc);
	}

	public void unmodify(String source) {
		mods.unmodify(source);
	}

	public float computeEffective(float baseValue) {
		return (baseValue + baseValue * getPercentMod() / 100f + getFlatBonus()) * getMult();
	}

	public float getFlatBonus() {
		return mods.computeFlatMod();
	}

	public float getPercentMod() {
		return mods.computePercentMod();
	}

	public float getMult() {
		return mods.computeMultMod();
	}

	public StatMod getMultBonus(String source) {
		return mods.getMultStatMod(source);
	}

	public boolean isUnmodified() {
		return mods.isUnmodified();
	}
}
