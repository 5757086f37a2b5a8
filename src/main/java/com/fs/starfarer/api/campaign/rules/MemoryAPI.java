/*
 * A memory: named values with optional expiry, read and written by rules and scripts.
 */
package com.fs.starfarer.api.campaign.rules;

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
}
