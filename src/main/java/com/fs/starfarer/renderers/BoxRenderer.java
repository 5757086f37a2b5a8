/*
 * Box-style UI frames. So far only the default frame colour, which sensor indicators fall back to
 * for entities whose faction gives no colour.
 */
package com.fs.starfarer.renderers;

import java.awt.Color;

public class BoxRenderer {
	public static final Color DEFAULT_COLOR = new Color(100, 200, 255, 255);
}
