/*
 * Values by key that each run out after a time of their own (in whatever unit advance is given).
 */
package com.fs.starfarer.api.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TimeoutTrackerMap<K, V> {
	private static class Entry<V> {
		V item;
		float timeLeft;
	}

	private final Map<K, Entry<V>> entries = new LinkedHashMap<K, Entry<V>>();

	public void advance(float amount) {
		Iterator<Entry<V>> iter = entries.values().iterator();
		while (iter.hasNext()) {
			Entry<V> entry = iter.next();
			entry.timeLeft -= amount;
			if (entry.timeLeft <= 0) iter.remove();
		}
	}

	/** Stores the item under the key for a time between minTimeout and maxTimeout. */
	public void add(K key, V item, float minTimeout, float maxTimeout) {
		Entry<V> entry = new Entry<V>();
		entry.item = item;
		entry.timeLeft = minTimeout + (maxTimeout - minTimeout) * (float) Math.random();
		entries.put(key, entry);
	}

	public boolean contains(K key) {
		return entries.containsKey(key);
	}

	public V getItem(K key) {
		Entry<V> entry = entries.get(key);
		return entry == null ? null : entry.item;
	}

	public void remove(K key) {
		entries.remove(key);
	}
}
