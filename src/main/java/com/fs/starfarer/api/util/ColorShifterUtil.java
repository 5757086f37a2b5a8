/*
 * A colour other code may shift away from its base for a while (an engine's flame colour, say);
 * getCurr is its colour now.
 */
package com.fs.starfarer.api.util;

import java.awt.Color;

public class ColorShifterUtil {
	private Color base;
	private Color curr;

	public ColorShifterUtil(Color base) {
		this.base = base;
		this.curr = base;
	}

	public Color getBase() {
		return base;
	}

	public Color getCurr() {
		return curr;
	}

	/** Sets the colour now; reset returns it to the base. */
	public void setCurr(Color curr) {
		this.curr = curr;
	}

	public void reset() {
		curr = base;
	}
}
