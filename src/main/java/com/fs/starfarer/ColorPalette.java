/*
 * Shared UI colours.
 */
package com.fs.starfarer;

import java.awt.Color;

public class ColorPalette {
	/** Colour of a campaign entity on the map before its faction or state gives it another. */
	public static final Color DEFAULT_ENTITY_COLOR = new Color(255, 255, 255, 255);

	/** Plain UI text, and text in the HUD and in combat tooltips. */
	public static final Color TEXT = new Color(170, 222, 255, 255);
	public static final Color HUD_TEXT = new Color(170, 222, 255, 255);
	public static final Color INFO_TEXT = new Color(170, 222, 255, 255);
	public static final Color DISABLED_TEXT = new Color(110, 110, 110, 255);
	/** Words and values picked out of a text. */
	public static final Color HIGHLIGHT = new Color(255, 200, 0, 255);
	public static final Color MISSION_HIGHLIGHT = new Color(255, 170, 0, 255);

	/** Sides in a battle, as the player sees them. */
	public static final Color FRIENDLY = new Color(0, 200, 255, 255);
	public static final Color ALLY = new Color(150, 255, 150, 255);
	public static final Color HOSTILE = new Color(255, 60, 60, 255);
	public static final Color NEUTRAL = new Color(200, 200, 200, 255);

	public static final Color SELECTION_BRACKET = new Color(120, 255, 120, 255);
	public static final Color GRID_LINE = new Color(40, 120, 140, 255);
}
