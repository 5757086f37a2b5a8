/*
 * Holds objects of any kind in the order they were added and hands out, by class, the ones that
 * are instances of it (subclasses included).
 */
package com.fs.util.container.repo;

import java.util.ArrayList;
import java.util.List;

public class ObjectRepository {
	private final List<Object> objects = new ArrayList<Object>();

	public void add(Object object) {
		objects.add(object);
	}

	public void remove(Object object) {
		objects.remove(object);
	}

	public void clear() {
		objects.clear();
	}

	/** A new list of the objects that are instances of the class, so callers may change the repository while walking it. */
	public <T> List<T> getList(Class<T> c) {
		List<T> result = new ArrayList<T>();
		for (Object o : objects) {
			if (c.isInstance(o)) result.add(c.cast(o));
		}
		return result;
	}
}
