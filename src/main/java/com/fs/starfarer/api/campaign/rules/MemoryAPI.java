/*
 * A memory: named values with optional expiry, read and written by rules and scripts.
 */
package com.fs.starfarer.api.campaign.rules;

import org.lwjgl.util.vector.Vector2f;

public interface MemoryAPI {
	boolean isEmpty();
	Object get(String key);
	void set(String key, Object value);
	void set(String key, Object value, float expireDays);
	void expire(String key, float days);
	boolean contains(String key);
	String getString(String key);
	boolean getBoolean(String key);
	float getFloat(String key);
	void unset(String key);
	boolean is(String key, Object value);
	Vector2f getVector2f(String key);
}
