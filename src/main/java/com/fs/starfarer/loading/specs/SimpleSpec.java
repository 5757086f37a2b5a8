/*
 * Weapon spec subtype that adds nothing to its parent.
 */
package com.fs.starfarer.loading.specs;

public class SimpleSpec extends AnimatedWeaponSpec {

	public SimpleSpec(String id) {
		super(id);
	}

}
