/*
 * Rows of a tooltip's grid: each Cell shows a name on the left and a value on the right, in the
 * grid's label and value colours.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.newui.UIPanel;

import java.awt.Color;

public class TooltipRow {

	public static class Cell extends UIPanel {
		public final TextLabel nameLabel;
		public final TextLabel sizeLabel;

		public Cell(String name, String value, String font, Color nameColor, Color valueColor, float width) {
			nameLabel = new TextLabel(name, font, nameColor, true);
			nameLabel.autoSize();
			sizeLabel = new TextLabel(value, font, valueColor, true);
			sizeLabel.autoSize();
			setSize(width, Math.max(nameLabel.getHeight(), sizeLabel.getHeight()));
			add(nameLabel).inTL(0, 0);
			add(sizeLabel).inTR(0, 0);
		}
	}
}
