/*
 * What a tooltip offers to code that fills it: paragraphs of text, optionally in a colour, each
 * below the last with the given padding above it.
 */
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface TooltipMakerAPI {
	void addPara(String text, float pad);

	void addPara(String text, Color color, float pad);
}
