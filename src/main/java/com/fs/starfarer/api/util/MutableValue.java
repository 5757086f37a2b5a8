/*
 * A number that can be changed in place, such as a cargo's credits.
 */
package com.fs.starfarer.api.util;

public class MutableValue {
	private float value;

	public MutableValue(float value) {
		this.value = value;
	}
}
