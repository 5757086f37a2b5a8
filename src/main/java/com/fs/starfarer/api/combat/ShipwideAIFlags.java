/*
 * Timed flags one ship's AI parts leave for each other: a flag set with a duration stays raised
 * until advance has run that long, and may carry one object (a maneuver's target, for example).
 */
package com.fs.starfarer.api.combat;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

public class ShipwideAIFlags {

	public static enum AIFlags {
		MANEUVER_TARGET,
		PREFER_LEFT_BROADSIDE,
		PREFER_RIGHT_BROADSIDE,
		MAINTAINING_STRIKE_RANGE,
		DO_NOT_USE_FLUX,
		DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS,
		DELAY_STRIKE_FIRE,
		IN_CRITICAL_DPS_DANGER,
		PHASE_ATTACK_RUN_FROM_BEHIND_DIST_CRITICAL,
		PHASE_ATTACK_RUN_IN_GOOD_SPOT,
	}

	private static class FlagData {
		private float remaining;
		private Object custom;
	}

	private Map<AIFlags, FlagData> flags = new EnumMap<AIFlags, FlagData>(AIFlags.class);

	public void advance(float amount) {
		for (Iterator<FlagData> iter = flags.values().iterator(); iter.hasNext();) {
			FlagData data = iter.next();
			data.remaining -= amount;
			if (data.remaining <= 0) iter.remove();
		}
	}

	public boolean hasFlag(AIFlags flag) {
		return flags.containsKey(flag);
	}

	public void setFlag(AIFlags flag, float duration) {
		setFlag(flag, duration, null);
	}

	public void setFlag(AIFlags flag, float duration, Object custom) {
		FlagData data = new FlagData();
		data.remaining = duration;
		data.custom = custom;
		flags.put(flag, data);
	}

	/** The object the flag was raised with; null when the flag is down. */
	public Object getCustom(AIFlags flag) {
		FlagData data = flags.get(flag);
		if (data == null) return null;
		return data.custom;
	}
}
