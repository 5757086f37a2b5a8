/*
 * A campaign fleet's modifiable movement and fuel use stats. Temporary modifiers are removed again once their
 * duration, in days, has run out.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MutableFleetStats {
	private StatBonus accelerationMult = new StatBonus();
	private StatBonus speedMult = new StatBonus();
	/** Fuel use per light year, as a multiple of the ships' own: in hyperspace, and anywhere. */
	private MutableStat fuelUseHyperMult = new MutableStat(1f);
	private MutableStat fuelUseNormalMult = new MutableStat(0f);
	private List<TemporaryMod> temporaryMods = new ArrayList<TemporaryMod>();

	private static class TemporaryMod {
		String source;
		StatBonus stat;
		float daysLeft;
	}

	public StatBonus getAccelerationMult() {
		return accelerationMult;
	}

	public StatBonus getSpeedMult() {
		return speedMult;
	}

	public MutableStat getFuelUseHyperMult() {
		return fuelUseHyperMult;
	}

	public MutableStat getFuelUseNormalMult() {
		return fuelUseNormalMult;
	}

	/**
	 * Multiplies the stat by mult under the source id for the given number of days; adding the same
	 * source to the same stat again renews it.
	 */
	public void addTemporaryModMult(float mult, String source, String desc, float durationInDays, StatBonus stat) {
		stat.modifyMult(source, mult, desc);
		for (TemporaryMod mod : temporaryMods) {
			if (mod.stat == stat && mod.source.equals(source)) {
				mod.daysLeft = durationInDays;
				return;
			}
		}
		TemporaryMod mod = new TemporaryMod();
		mod.source = source;
		mod.stat = stat;
		mod.daysLeft = durationInDays;
		temporaryMods.add(mod);
	}

	public void advance(float days) {
		for (Iterator<TemporaryMod> i = temporaryMods.iterator(); i.hasNext();) {
			TemporaryMod mod = i.next();
			mod.daysLeft -= days;
			if (mod.daysLeft <= 0) {
				mod.stat.unmodify(mod.source);
				i.remove();
			}
		}
	}
}
