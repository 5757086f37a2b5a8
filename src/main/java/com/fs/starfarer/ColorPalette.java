/*
 * Shared UI colours.
 */
package com.fs.starfarer;

import java.awt.Color;

public class ColorPalette {
	/** Colour of a campaign entity on the map before its faction or state gives it another. */
	public static final Color DEFAULT_ENTITY_COLOR = new Color(255, 255, 255, 255);
	/** Text telling of a disabled ship part. */
	public static final Color DISABLED_TEXT = new Color(255, 80, 60, 255);
}
