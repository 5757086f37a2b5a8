/*
 * Converts between JSON and game values. It packs chosen transient fields of an object into a
 * compact JSON string and restores them, and it offers readers and writers for colors, 2D and 3D
 * vectors, string lists, enums and float maps. fieldsToJson and fieldsFromJson are a pair that
 * must get the same field names in the same order, because each field is found only by its
 * position in that list. Colors and vectors are written as 4-, 3- or 2-element arrays by the put
 * helpers and are read back by array length through the get helpers.
 */
package com.fs.starfarer.loading;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class JsonHelper {
	
	/**
	 * Returns null when there is nothing to write, either from null input or because every field
	 * was null or a default, so callers can store null instead of an empty object; any reflection
	 * or JSON error is rethrown unchecked.
	 */
	public static String fieldsToJson(Object obj, Class fieldClass, String ... fields) {
		try {
			if (fields == null) return null;
			if (obj == null) return null;
			JSONObject json = new JSONObject();
			// fields are stored under positional keys f0, f1, ... in the order given
			int i = 0;
			for (String f : fields) {
				String key = "f" + i++;
				Field fld = fieldClass.getDeclaredField(f);
				// Only transient fields may be packed, so a non-transient name stops the whole
				// conversion with an exception.
				if (!Modifier.isTransient(fld.getModifiers())) {
					throw new RuntimeException("Trying to convert non-transient field [" + f + "] to JSON");
				}
				fld.setAccessible(true);
				Object value = fld.get(obj);
				// A null value gets no key at all, and fieldsFromJson reads the missing key back
				// as null for object fields.
				if (value == null) {
					continue;
				}
				
				if (value instanceof Color) {
					putColor(json, key, (Color) value);
				} else if (value instanceof Vector2f) {
					putVector2f(json, key, (Vector2f)value);
				} else if (value instanceof Vector3f) {
					putVector3f(json, key, (Vector3f)value);
				} else {
					Class cls = fld.getType();
					// primitive default values are left out
					if ((cls == java.lang.Integer.TYPE || cls == java.lang.Float.TYPE || 
							cls == java.lang.Double.TYPE || cls == java.lang.Long.TYPE) &&
							(value.equals(0) || value.equals(0f) || value.equals(0d) || value.equals(0L))) {
						continue;
					}
					if (cls == java.lang.Boolean.TYPE && value.equals(false)) {
						continue;
					}
					json.put(key, value);
				}
			}
			// getNames gives null for an object with no keys, which makes the whole result null.
			if (JSONObject.getNames(json) == null) return null;

			return json.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Writes into obj the values packed by fieldsToJson, using the same positional keys; it does
	 * nothing when the string, the field list or the object is null.
	 */
	public static void fieldsFromJson(Object obj, Class objClass, String jsonStr, String ... fields) {	
		try {
			if (jsonStr == null) return;
			if (fields == null) return;
			if (obj == null) return;
			JSONObject json = new JSONObject(jsonStr);
			
			int i = 0;
			for (String f : fields) {
				String key = "f" + i++;
				Field fld = objClass.getDeclaredField(f);
				fld.setAccessible(true);
				
				// a missing key means the field had its default value
				if (!json.has(key)) {
					Class cls = fld.getType();
					if (cls == java.lang.Integer.TYPE || cls == java.lang.Float.TYPE || 
							cls == java.lang.Long.TYPE || cls == java.lang.Double.TYPE) {
						fld.set(obj, 0);
					} else if (cls == java.lang.Boolean.TYPE) {
						fld.set(obj, false);
					} else if (!cls.isPrimitive()) {
						fld.set(obj, null);
					}
					continue;
				}
				Object value = json.get(key);
				// A JSON null or the literal string "null" clears the field.
				if (value == null || value.equals("null")) {
					fld.set(obj,  null);
				} else {
					if (value instanceof JSONArray) {
						JSONArray arr = (JSONArray) value;
						// Arrays are told apart only by their length: four elements become a
						// Color, three a Vector3f and two a Vector2f, and an array of any other
						// length leaves the field untouched.
						if (arr.length() == 4) {
							fld.set(obj, getColor(json, key));
						} else if (arr.length() == 3) {
							fld.set(obj, getVector3f(json, key));
						} else if (arr.length() == 2) {
							fld.set(obj, getVector2f(json, key));
						}
					} else if (value instanceof Double && fld.getType() == java.lang.Float.class) {
						fld.set(obj, (float)((double)(Double)value));
					} else if (value instanceof Double && fld.getType() == java.lang.Float.TYPE) {
						fld.set(obj, (float)((double)(Double)value));
					} else {
						fld.set(obj, value);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/** A CSV cell of comma-separated words (such as tags), each trimmed; empty words left out. */
	public static List<String> getCsvWords(JSONObject row, String key) {
		List<String> result = new ArrayList<String>();
		for (String word : row.optString(key).split(",")) {
			if (!word.trim().isEmpty()) result.add(word.trim());
		}
		return result;
	}

	public static List<String> getStringList(JSONObject obj, String key) throws JSONException {
        List<String> result = new ArrayList<String>();
        JSONArray array = obj.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
        	String str = array.getString(i);
        	result.add(str);
        }
        return result;
    }
	
	/**
	 * A missing key gives opaque white; the array must hold red, green, blue and alpha as 0..255
	 * ints in that order, as putColor writes them.
	 */
	public static Color getColor(JSONObject obj, String key) throws JSONException {
		if (!obj.has(key)) return Color.white;
		JSONArray array = obj.getJSONArray(key);
		return new Color(array.getInt(0), array.getInt(1), array.getInt(2), array.getInt(3));
	}
	
	public static void putColor(JSONObject obj, String key, Color c) throws JSONException {
		JSONArray array = new JSONArray();
		array.put(c.getRed());
		array.put(c.getGreen());
		array.put(c.getBlue());
		array.put(c.getAlpha());
		obj.put(key, array);
	}
	
	public static void putVector2f(JSONObject obj, String key, Vector2f v) throws JSONException {
		JSONArray array = new JSONArray();
		array.put(v.x);
		array.put(v.y);
		obj.put(key, array);
	}
	
	public static void putVector3f(JSONObject obj, String key, Vector3f v) throws JSONException {
		JSONArray array = new JSONArray();
		array.put(v.x);
		array.put(v.y);
		array.put(v.z);
		obj.put(key, array);
	}
	
	/**
	 * Reads the same way as getColor but falls back to the caller's color, which may be null.
	 */
	public static Color getColorOrDefault(JSONObject obj, String key, Color defaultColor) throws JSONException {
		if (!obj.has(key)) return defaultColor;
		JSONArray array = obj.getJSONArray(key);
		return new Color(array.getInt(0), array.getInt(1), array.getInt(2), array.getInt(3));
	}
	
	public static Vector2f getVector2fOrDefault(JSONObject obj, String key, Vector2f defaultVector) throws JSONException {
		if (!obj.has(key)) return defaultVector;
		return getVector2f(obj, key);
	}
	
	public static Vector2f getVector2f(JSONObject obj, String key) throws JSONException {
		Vector2f vector = new Vector2f();
		JSONArray array = obj.getJSONArray(key);
		vector.set((float) array.getDouble(0), (float) array.getDouble(1));
		return vector;
	}
	
	public static Vector3f getVector3f(JSONObject obj, String key) throws JSONException {
		Vector3f vector = new Vector3f();
		JSONArray array = obj.getJSONArray(key);
		vector.set((float) array.getDouble(0), (float) array.getDouble(1), (float) array.getDouble(2));
		return vector;
	}
	
	/**
	 * Returns null when the key is missing or its value is not an array.
	 */
	public static Vector2f optVector2f(JSONObject obj, String key) throws JSONException {
		Vector2f vector = new Vector2f();
		JSONArray array = obj.optJSONArray(key);
		if (array == null) return null;
		vector.set((float) array.getDouble(0), (float) array.getDouble(1));
		return vector;	
	}
	/**
	 * Unlike optVector2f, a missing or non-array value gives a new zero vector rather than null.
	 */
	public static Vector3f optVector3f(JSONObject obj, String key) throws JSONException {
		Vector3f vector = new Vector3f();
		JSONArray array = obj.optJSONArray(key);
		if (array == null) return new Vector3f();
		vector.set((float) array.getDouble(0), (float) array.getDouble(1), (float) array.getDouble(2));
		return vector;
		
	}
	
	// reads the index-th x,y pair from a flat array of coordinates
	public static Vector2f getVector2fAt(JSONObject obj, String key, int index) throws JSONException {
		Vector2f vector = new Vector2f();
		JSONArray array = obj.getJSONArray(key);
		// For index 2, the pair is taken from array positions 4 and 5.
		vector.set((float) array.getDouble(index * 2 + 0), (float) array.getDouble(index * 2 + 1));
		return vector;
	}
	
	/**
	 * A null array gives null; every string must match an enum constant name exactly or
	 * Enum.valueOf throws IllegalArgumentException, and duplicates collapse in the set.
	 */
	public static <T extends Enum<T>> EnumSet<T> enumSetFromArray(JSONArray json, Class<T> cls) throws JSONException {
		if (json == null) return null;
		EnumSet<T> set = EnumSet.noneOf(cls);
		for (int i = 0; i < json.length(); i++) {
			set.add(Enum.valueOf(cls, json.getString(i)));
		}
		return set;
	}
	/**
	 * Works like enumSetFromArray but keeps the array's order and any duplicates.
	 */
	public static <T extends Enum<T>> List<T> enumListFromArray(JSONArray json, Class<T> cls) throws JSONException {
		if (json == null) return null;
		List<T> set = new ArrayList<T>();
		for (int i = 0; i < json.length(); i++) {
			set.add(Enum.valueOf(cls, json.getString(i)));
		}
		return set;
	}
	/**
	 * Splits on commas and trims each piece, so "A, B,,C" yields A, B and C; empty pieces are
	 * skipped and an empty string gives an empty set.
	 */
	public static <T extends Enum<T>> EnumSet<T> parseEnumSet(String text, Class<T> cls) throws JSONException {
		if (text == null) return null;
		EnumSet<T> set = EnumSet.noneOf(cls);
		String [] parts = text.split(",");
		for (String part : parts) {
			part = part.trim();
			if (part.equals("")) continue;
			set.add(Enum.valueOf(cls, part));
		}
		return set;
	}
	/**
	 * optString gives an empty string for a missing key, so absence and "" both fall back to the
	 * default; with a null default the key is required and its absence throws.
	 */
	public static <T extends Enum<T>> T getEnum(JSONObject obj, String key, Class<T> cls, T defaultValue) throws JSONException {
		String val = obj.optString(key);
		if (val == null || val.equals("")) {
			if (defaultValue != null) {
				return defaultValue;
			} else {
				throw new RuntimeException("Key [" + key + "] is required");
			}
		}
		try {
			return Enum.valueOf(cls, val);
		} catch (IllegalArgumentException ex) {
			// The message includes the whole object so the bad value can be located in its data.
			throw new RuntimeException("Key [" + key + "] has invalid value [" + val + "] in [" + obj.toString() + "]");
		}
	}
	
	/**
	 * Never returns null: a missing key or an empty object gives an empty map, and an entry that
	 * is not a number is stored as 0.
	 */
	public static Map<String, Float> getFloatMap(JSONObject obj, String key) throws JSONException {
		Map<String, Float> map = new HashMap<String, Float>();
		if (!obj.has(key)) return map;
		JSONObject subObj = obj.getJSONObject(key);
		String [] keys = JSONObject.getNames(subObj);
		if (keys == null) return map;
		for (String k : keys) {
			map.put(k, (float) subObj.optDouble(k, 0));
		}
		return map;
	}
	
	public static void doNothing(String[] args) {
	}
}
