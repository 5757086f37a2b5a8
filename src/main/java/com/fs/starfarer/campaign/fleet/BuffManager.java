/*
 * A fleet member's buffs by id; expired ones are dropped as time passes.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a member's buffs in one list searched by id; addBuff replaces any buff with the same id,
 * and advance ages every buff, in list order.
 */
public class BuffManager implements BuffManagerAPI {
	private List<Buff> buffs = new ArrayList<Buff>();

	public List<Buff> getBuffs() {
		return buffs;
	}

	public void addBuff(Buff buff) {
		// Removing first means re-adding an id refreshes that buff rather than stacking a second
		// copy.
		removeBuff(buff.getId());
		buffs.add(buff);
	}

	public void removeBuff(String id) {
		Iterator<Buff> it = buffs.iterator();
		while (it.hasNext()) {
			if (it.next().getId().equals(id)) it.remove();
		}
	}

	public Buff getBuff(String id) {
		for (Buff b : buffs) {
			if (b.getId().equals(id)) return b;
		}
		return null;
	}

	public void advance(float days) {
		Iterator<Buff> it = buffs.iterator();
		while (it.hasNext()) {
			Buff b = it.next();
			b.advance(days);
			// A buff is aged before its expiry check, so one that runs out this step goes in the
			// same call; removal through the iterator avoids a ConcurrentModificationException.
			if (b.isExpired()) it.remove();
		}
	}
}
