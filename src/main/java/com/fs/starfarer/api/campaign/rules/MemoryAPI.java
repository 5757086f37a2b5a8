/*
 * A memory: named values with optional expiry, read and written by rules and scripts.
 */
package com.fs.starfarer.api.campaign.rules;

public interface MemoryAPI {
	boolean isEmpty();
	Object get(String key);
}
