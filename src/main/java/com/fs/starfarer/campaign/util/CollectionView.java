/*
 * Keeps one view per item of a changing list. sync takes the list's current items and asks the
 * delegate for a view of each item that has none (and that the delegate wants a view for);
 * finishSync drops the views of items that were not in the last sync.
 */
package com.fs.starfarer.campaign.util;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class CollectionView<T extends CollectionItemView> {

	public static interface CollectionViewDelegate<T extends CollectionItemView> {
		boolean shouldCreateViewFor(Object item);
		T createItemView(Object item);
	}

	private CollectionViewDelegate<T> delegate;
	private Map<Object, T> views = new IdentityHashMap<Object, T>();
	private List<Object> synced = new ArrayList<Object>();

	public CollectionView(CollectionViewDelegate<T> delegate) {
		this.delegate = delegate;
	}

	public void sync(List items) {
		synced.clear();
		for (Object item : items) {
			synced.add(item);
			if (views.containsKey(item)) continue;
			if (!delegate.shouldCreateViewFor(item)) continue;
			views.put(item, delegate.createItemView(item));
		}
	}

	public void finishSync() {
		for (Object item : new ArrayList<Object>(views.keySet())) {
			boolean kept = false;
			for (Object curr : synced) {
				if (curr == item) {
					kept = true;
					break;
				}
			}
			if (!kept) views.remove(item);
		}
	}

	public void clear() {
		views.clear();
	}

	public List<T> getViews() {
		return new ArrayList<T>(views.values());
	}
}
