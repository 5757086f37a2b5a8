/*
 * A memory for rules and scripts: named values ("$key" style), each optionally set to expire after
 * a number of in-game days. advance counts the expiries down by the campaign clock and forgets the
 * values whose time has run out.
 */
package com.fs.starfarer.campaign.rules;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.util.DoNotObfuscate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Memory implements MemoryAPI, DoNotObfuscate {
	private Map<String, Object> data = new HashMap<String, Object>();
	/** Days left for the keys that expire. */
	private Map<String, Float> expire = new HashMap<String, Float>();

	public void set(String key, Object value) {
		data.put(key, value);
		expire.remove(key);
	}

	public void set(String key, Object value, float expireDays) {
		data.put(key, value);
		expire(key, expireDays);
	}

	/** Makes an existing key expire after the given days. */
	public void expire(String key, float days) {
		if (data.containsKey(key)) expire.put(key, days);
	}

	public void unset(String key) {
		data.remove(key);
		expire.remove(key);
	}

	public boolean contains(String key) {
		return data.containsKey(key);
	}

	public boolean isEmpty() {
		return data.isEmpty();
	}

	public Object get(String key) {
		return data.get(key);
	}

	/** Whether the key holds a value equal to the given one. */
	public boolean is(String key, Object value) {
		Object curr = data.get(key);
		if (curr == null) return value == null;
		if (curr instanceof Number && value instanceof Number) {
			return ((Number) curr).floatValue() == ((Number) value).floatValue();
		}
		return curr.equals(value) || curr.toString().equals(String.valueOf(value));
	}

	/** True for a Boolean true or the text "true"; false when unset. */
	/** The point stored under the key; null when the key holds none. */
	public Vector2f getVector2f(String key) {
		Object value = data.get(key);
		return value instanceof Vector2f ? (Vector2f) value : null;
	}

	public boolean getBoolean(String key) {
		Object value = data.get(key);
		if (value instanceof Boolean) return (Boolean) value;
		return value != null && Boolean.parseBoolean(value.toString());
	}

	/** A number or numeric text as float; 0 when unset. */
	public float getFloat(String key) {
		Object value = data.get(key);
		if (value == null) return 0f;
		if (value instanceof Number) return ((Number) value).floatValue();
		return Float.parseFloat(value.toString());
	}

	public String getString(String key) {
		Object value = data.get(key);
		return value == null ? null : value.toString();
	}

	public void advance(float amount) {
		if (expire.isEmpty()) return;
		float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
		for (Iterator<Map.Entry<String, Float>> i = expire.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, Float> e = i.next();
			float left = e.getValue() - days;
			if (left <= 0) {
				data.remove(e.getKey());
				i.remove();
			} else {
				e.setValue(left);
			}
		}
	}
}
