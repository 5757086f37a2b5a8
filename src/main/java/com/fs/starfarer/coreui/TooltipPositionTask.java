/*
 * Runnable that positions a tooltip against its own element, shifted by the tooltip's height as
 * read when run() executes rather than when the task is built, so a later change to the tooltip's
 * height is still taken into account.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.ui.UIElement;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

class TooltipPositionTask implements Runnable {

	final TooltipPanel.TooltipEntry owner;
	private final UIElement element;
	private final StandardTooltipV2 tooltip;
	
	TooltipPositionTask(TooltipPanel.TooltipEntry owner,
											   UIElement element, StandardTooltipV2 tooltip) {
		super();
		this.owner = owner;
		this.element = element;
		this.tooltip = tooltip;
	}

	public void run() {
		// Offset the tooltip by its own height, relative to the element itself
		element.setTooltipPositionRelativeToAnchor(0, -tooltip.getHeight(), element);
	}

}
