/*
 * A hull mod type; skills that unlock hull mods sort them by its display name.
 */
package com.fs.starfarer.loading.specs;

public class HullModSpec {
	private String displayName;

	public HullModSpec(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
