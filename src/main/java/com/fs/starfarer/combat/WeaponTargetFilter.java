/*
 * Checks a beam weapon against two flags, both on by default: weapons with the STRIKE hint pass
 * only while strikeAllowed is set, and weapons with range over 4000 pass only while
 * longRangeAllowed is set.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;

public class WeaponTargetFilter {
	
	private boolean strikeAllowed = true;
	private boolean longRangeAllowed = true;

	/**
	 * A check rejects only when it applies and its flag is off, so a weapon matching neither check
	 * always passes.
	 */
	public boolean accepts(BeamWeaponSystem weapon) {
		if (weapon.hasAIHint(WeaponAPI.AIHints.STRIKE)) {
			if (!strikeAllowed) return false;
		}
		if (weapon.getRange() > 4000) {
			if (!longRangeAllowed) return false;
		}
		return true;
	}
	
	public boolean getStrikeAllowed() {
		return strikeAllowed;
	}
	public void setStrikeAllowed(boolean strikeAllowed) {
		this.strikeAllowed = strikeAllowed;
	}
	public boolean getLongRangeAllowed() {
		return longRangeAllowed;
	}
	public void setLongRangeAllowed(boolean longRangeAllowed) {
		this.longRangeAllowed = longRangeAllowed;
	}
}
