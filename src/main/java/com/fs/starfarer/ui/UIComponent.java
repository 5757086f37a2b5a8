/*
 * The base of every piece of UI: a place and size on screen (UIBounds), advanced, drawn and given
 * input each frame by whatever holds it, with an optional tooltip that shows once the mouse has
 * rested on it for the tooltip's delay. Subclasses draw in renderImpl, update in advanceImpl and
 * read events in processInputImpl; a component hidden with setVisible(false) does none of these.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

public abstract class UIComponent implements UIElement {
	private final UIBounds position = new UIBounds(this);
	private boolean visible = true;
	private float opacity = 1f;

	private boolean mouseOver = false;
	private float mouseOverTime = 0f;
	private UIComponent tooltip;
	private float tooltipDelay;
	private UIElement tooltipAnchor;
	private float tooltipX, tooltipY;
	private float mouseX, mouseY;

	public UIBounds getPosition() {
		return position;
	}

	public UIBounds setSize(float width, float height) {
		return position.setSize(width, height);
	}

	public float getWidth() {
		return position.getWidth();
	}

	public float getHeight() {
		return position.getHeight();
	}

	/** Called when the size changes. */
	public void sizeChanged(float newWidth, float newHeight) {
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Multiplies the alpha this component and its children are drawn with. */
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getOpacity() {
		return opacity;
	}

	public boolean isMouseOver() {
		return mouseOver;
	}

	/** The tooltip shows after the mouse rests on this component for delay seconds. */
	public void setTooltip(float delay, UIComponent tooltip) {
		this.tooltipDelay = delay;
		this.tooltip = tooltip;
	}

	public UIComponent getTooltip() {
		return tooltip;
	}

	public void setTooltipPositionRelativeToAnchor(float x, float y, UIElement anchor) {
		tooltipX = x;
		tooltipY = y;
		tooltipAnchor = anchor;
	}

	public boolean isTooltipShowing() {
		return tooltip != null && mouseOver && mouseOverTime >= tooltipDelay;
	}

	public final void advance(float amount) {
		if (!visible) return;
		if (mouseOver) {
			mouseOverTime += amount;
		}
		advanceImpl(amount);
		if (isTooltipShowing()) {
			tooltip.advance(amount);
		}
	}

	public final void render(float alphaMult) {
		if (!visible) return;
		renderImpl(alphaMult * opacity);
	}

	/** Draws the tooltip when it shows; holders call it after drawing everything else. */
	public void renderTooltip(float alphaMult) {
		if (!visible || !isTooltipShowing()) return;
		if (tooltipAnchor != null) {
			tooltip.getPosition().setLocation(tooltipAnchor.getPosition().getX() + tooltipX,
					tooltipAnchor.getPosition().getY() + tooltipY);
		} else {
			tooltip.getPosition().setLocation(mouseX + 15f, mouseY - tooltip.getHeight() - 15f);
		}
		tooltip.render(alphaMult);
	}

	public final void processInput(InputEventList events) {
		if (!visible) return;
		for (InputEvent event : events) {
			if (!event.isConsumed() && event.isMouseEvent()) {
				mouseX = event.getX();
				mouseY = event.getY();
				boolean over = position.containsEvent(event);
				if (!over) mouseOverTime = 0f;
				mouseOver = over;
			}
		}
		processInputImpl(events);
	}

	protected void advanceImpl(float amount) {
	}

	protected void renderImpl(float alphaMult) {
	}

	protected void processInputImpl(InputEventList events) {
	}
}
