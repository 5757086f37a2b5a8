/*
 * A panel whose elements show their tooltips directly below them: each entry gives its element
 * the tooltip, and every frame its TooltipPositionTask places the tooltip from the height the
 * tooltip has then (a tooltip lays itself out when it is first shown).
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.newui.UIPanel;

import java.util.ArrayList;
import java.util.List;

public class TooltipPanel extends UIPanel {

	public static class TooltipEntry {
		private final Runnable positionTask;

		TooltipEntry(UIComponent element, StandardTooltipV2 tooltip) {
			element.setTooltip(0f, tooltip);
			positionTask = new TooltipPositionTask(this, element, tooltip);
		}
	}

	private final List<TooltipEntry> entries = new ArrayList<TooltipEntry>();

	public TooltipEntry addTooltipEntry(UIComponent element, StandardTooltipV2 tooltip) {
		TooltipEntry entry = new TooltipEntry(element, tooltip);
		entries.add(entry);
		return entry;
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		for (TooltipEntry entry : entries) {
			entry.positionTask.run();
		}
	}
}
