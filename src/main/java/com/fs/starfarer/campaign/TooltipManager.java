/*
 * Campaign map tooltips (the text shown when hovering over an entity). Nothing feeds it (the map
 * tab's markers show their own tooltips), so it has nothing to track or draw.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.util.input.InputEventList;

public class TooltipManager {
	public void advance(float amount, InputEventList events) {
	}

	public void render(float alphaMult) {
	}
}
