/*
 * A clickable text: a framed label that runs its action when the left mouse button is released
 * over it after being pressed there, and lights up while the mouse is over it. Used for the
 * options of dialogs and menus.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

public class ButtonWidget extends TextLabel {
	public static final String FONT = "graphics/fonts/orbitron20aa.fnt";
	private static final Color FRAME = new Color(20, 60, 70, 220);
	private static final Color FRAME_LIT = new Color(40, 120, 140, 240);
	private static final Color DISABLED = new Color(110, 110, 110, 255);

	private Runnable action;
	private boolean pressed = false;
	private boolean enabled = true;

	public ButtonWidget(String text, float width, float height, Runnable action) {
		super(text, FONT, ColorPalette.TEXT, true);
		this.action = action;
		setAlignment(Alignment.MID);
		setSize(width, height);
	}

	public void setAction(Runnable action) {
		this.action = action;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Runs the action, as a click does. */
	public void click() {
		if (enabled && action != null) action.run();
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isLMBDownEvent() && getPosition().containsEvent(event)) {
				pressed = true;
				event.consume();
			} else if (event.isLMBUpEvent() && pressed) {
				pressed = false;
				if (getPosition().containsEvent(event)) {
					event.consume();
					click();
				}
			}
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		BoxRenderer.fill(p.getX(), p.getY(), p.getWidth(), p.getHeight(),
				enabled && isMouseOver() ? FRAME_LIT : FRAME, alphaMult);
		getRenderer().setColor(enabled ? ColorPalette.TEXT : DISABLED);
		super.renderImpl(alphaMult);
	}
}
