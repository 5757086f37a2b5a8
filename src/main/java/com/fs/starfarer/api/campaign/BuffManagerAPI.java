/*
 * Temporary effects on a fleet member's stats (buffs), each applied when its ship is built.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

public interface BuffManagerAPI {

	public static interface Buff {
		void apply(FleetMemberAPI member);
		String getId();
		boolean isExpired();
		void advance(float days);
	}

	List<Buff> getBuffs();
	void addBuff(Buff buff);
	void removeBuff(String id);
	Buff getBuff(String id);
}
