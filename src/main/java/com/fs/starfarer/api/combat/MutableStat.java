/*
 * A stat with a base value and named flat, percent and multiplier modifiers; getModifiedValue
 * gives (base + base * percent / 100 + flat) * mult, which is the base value while no modifier is
 * set.
 */
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableStat {

	/** One named modifier: its value and display description. */
	public static class StatMod {
		private float value;
		private String desc;

		public StatMod(float value, String desc) {
			this.value = value;
			this.desc = desc;
		}

		public float getValue() {
			return value;
		}
	}

	private float base;
	private Map<String, StatMod> flatMods = new LinkedHashMap<String, StatMod>();
	private Map<String, StatMod> percentMods = new LinkedHashMap<String, StatMod>();
	private Map<String, StatMod> multMods = new LinkedHashMap<String, StatMod>();

	public MutableStat(float base) {
		this.base = base;
	}

	public float getBaseValue() {
		return base;
	}

	public float getModifiedValue() {
		return (base + base * computePercentMod() / 100f + computeFlatMod()) * computeMultMod();
	}

	public void modifyFlat(String source, float value) {
		modifyFlat(source, value, null);
	}

	public void modifyFlat(String source, float value, String desc) {
		flatMods.put(source, new StatMod(value, desc));
	}

	public void modifyPercent(String source, float value) {
		percentMods.put(source, new StatMod(value, null));
	}

	public void modifyMult(String source, float value) {
		modifyMult(source, value, null);
	}

	public void modifyMult(String source, float value, String desc) {
		multMods.put(source, new StatMod(value, desc));
	}

	/** Removes every modifier of the source. */
	public void unmodify(String source) {
		flatMods.remove(source);
		percentMods.remove(source);
		multMods.remove(source);
	}

	public float computeFlatMod() {
		float total = 0f;
		for (StatMod mod : flatMods.values()) total += mod.value;
		return total;
	}

	public float computePercentMod() {
		float total = 0f;
		for (StatMod mod : percentMods.values()) total += mod.value;
		return total;
	}

	public float computeMultMod() {
		float total = 1f;
		for (StatMod mod : multMods.values()) total *= mod.value;
		return total;
	}

	public StatMod getMultStatMod(String source) {
		return multMods.get(source);
	}

	public boolean isUnmodified() {
		return flatMods.isEmpty() && percentMods.isEmpty() && multMods.isEmpty();
	}
}
