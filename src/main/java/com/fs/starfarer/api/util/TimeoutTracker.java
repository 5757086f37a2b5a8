/*
 * Items that each stay for a given time: advance counts their time down and drops the ones whose
 * time has run out.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimeoutTracker<T> {
	private final Map<T, Float> remaining = new LinkedHashMap<T, Float>();

	public void advance(float amount) {
		Iterator<Map.Entry<T, Float>> iter = remaining.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<T, Float> entry = iter.next();
			float left = entry.getValue() - amount;
			if (left <= 0) {
				iter.remove();
			} else {
				entry.setValue(left);
			}
		}
	}

	/** Adds the item, or gives it a new time if present. */
	public void set(T item, float timeout) {
		remaining.put(item, timeout);
	}

	public boolean contains(T item) {
		return remaining.containsKey(item);
	}

	public void remove(T item) {
		remaining.remove(item);
	}

	/** A new list of the items present. */
	public List<T> getItems() {
		return new ArrayList<T>(remaining.keySet());
	}
}
