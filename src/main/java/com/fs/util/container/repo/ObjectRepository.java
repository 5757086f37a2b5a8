/*
 * Holds objects of any kind in the order they were added and hands out, by class, the ones that
 * are instances of it (subclasses included).
 */
package com.fs.util.container.repo;

import java.util.ArrayList;
import java.util.List;

public class ObjectRepository {
	/** Told of every object added to or removed from a repository it is set on. */
	public interface ObjectListener {
		void objectAdded(Object obj);
		void objectRemoved(Object obj);
	}

	private final List<Object> objects = new ArrayList<Object>();
	private transient ObjectListener listener;

	public void setListener(ObjectListener listener) {
		this.listener = listener;
	}

	public void add(Object object) {
		objects.add(object);
		if (listener != null) listener.objectAdded(object);
	}

	public void remove(Object object) {
		if (objects.remove(object) && listener != null) listener.objectRemoved(object);
	}

	public boolean contains(Object object) {
		return objects.contains(object);
	}

	public void clear() {
		List<Object> removed = new ArrayList<Object>(objects);
		objects.clear();
		if (listener != null) {
			for (Object o : removed) listener.objectRemoved(o);
		}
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
