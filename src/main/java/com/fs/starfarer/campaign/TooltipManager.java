/*
 * Campaign map tooltips (the text shown when hovering over an entity). The map view that feeds it
 * comes with a later issue, so it has nothing to track or draw yet.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.util.input.InputEventList;

public class TooltipManager {
	public void advance(float amount, InputEventList events) {
	}

	public void render(float alphaMult) {
	}
}
