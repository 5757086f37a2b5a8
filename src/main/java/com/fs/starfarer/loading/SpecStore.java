/*
 * The registry of loaded specs: one map from id to spec for each spec class, filled by the
 * loading step and read everywhere the game needs a spec.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.title.missions.Mission;

import com.fs.starfarer.loading.specs.WeaponSpec;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpecStore {
	private static final Map<Class<?>, Map<String, Object>> specs = new HashMap<Class<?>, Map<String, Object>>();

	public static synchronized void putSpec(Class<?> specClass, String id, Object spec) {
		Map<String, Object> map = specs.get(specClass);
		if (map == null) specs.put(specClass, map = new LinkedHashMap<String, Object>());
		map.put(id, spec);
	}

	public static synchronized void removeSpec(Class<?> specClass, String id) {
		getSpecMap(specClass).remove(id);
	}

	/** The spec of that class and id, or null when none is loaded. */
	public static <T> T getSpec(Class<T> specClass, String id) {
		return specClass.cast(getSpecMap(specClass).get(id));
	}

	public static boolean hasSpec(Class<?> specClass, String id) {
		return getSpecMap(specClass).containsKey(id);
	}

	/** The live map from id to spec for that class (empty when none is loaded). */
	@SuppressWarnings("unchecked")
	public static synchronized <T> Map<String, T> getSpecMap(Class<T> specClass) {
		Map<String, Object> map = specs.get(specClass);
		if (map == null) specs.put(specClass, map = new LinkedHashMap<String, Object>());
		return (Map<String, T>) map;
	}

	public static <T> Collection<T> getAllSpecs(Class<T> specClass) {
		return getSpecMap(specClass).values();
	}

	/** The ids of the loaded weapons. */
	public static Collection<String> getWeaponIds() {
		return getSpecMap(WeaponSpec.class).keySet();
	}

	/** The missions of the mission list, in load order. */
	public static Collection<Mission> getMissions() {
		return getAllSpecs(Mission.class);
	}
}
