/*
 * Picks one of its items at random, each with a chance in proportion to its weight.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WeightedRandomPicker<T> {
	private final List<T> items = new ArrayList<T>();
	private final List<Float> weights = new ArrayList<Float>();
	private float total = 0f;
	private final Random random;

	public WeightedRandomPicker() {
		this(new Random());
	}

	public WeightedRandomPicker(Random random) {
		this.random = random;
	}

	public void add(T item) {
		add(item, 1f);
	}

	public void add(T item, float weight) {
		items.add(item);
		weights.add(weight);
		total += weight;
	}

	public void remove(T item) {
		int index = items.indexOf(item);
		if (index < 0) return;
		items.remove(index);
		total -= weights.remove(index);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/** The picked item, which stays in the picker; null when it is empty. */
	public T pick() {
		if (items.isEmpty()) return null;
		float roll = random.nextFloat() * total;
		for (int i = 0; i < items.size(); i++) {
			roll -= weights.get(i);
			if (roll < 0) return items.get(i);
		}
		return items.get(items.size() - 1);
	}
}
