/*
 * A number other code may shift away from its base for a while (an engine's flame length, say);
 * getCurr is its value now.
 */
package com.fs.starfarer.api.util;

public class ValueShifterUtil {
	private float base;
	private float curr;

	public ValueShifterUtil(float base) {
		this.base = base;
		this.curr = base;
	}

	public float getBase() {
		return base;
	}

	public float getCurr() {
		return curr;
	}

	/** Sets the value now; reset returns it to the base. */
	public void setCurr(float curr) {
		this.curr = curr;
	}

	public void reset() {
		curr = base;
	}
}
