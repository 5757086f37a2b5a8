/*
 * A piece of UI as others see it: a place on screen that tooltips can be anchored to.
 */
package com.fs.starfarer.ui;

public interface UIElement {
	UIBounds getPosition();

	/**
	 * Shows this element's tooltip with its lower left corner at the anchor's lower left corner
	 * plus (x, y), instead of next to the mouse.
	 */
	void setTooltipPositionRelativeToAnchor(float x, float y, UIElement anchor);
}
