/*
 * A modal dialog: a framed text above a row of option buttons. show puts it over a DialogParent;
 * clicking option i dismisses it and tells its UiListener dialogDismissed(this, i). The combat
 * HUD's info, deploy and defeat dialogs are these, and so can any screen's.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.renderers.BoxRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class OptionDialog extends DialogParent implements DialogListener {
	public static final String FONT = "graphics/fonts/orbitron20aa.fnt";
	private static final float PAD = 20f, BUTTON_HEIGHT = 30f;
	private static final Color BACKGROUND = new Color(10, 30, 36, 235);
	private static final Color BORDER = new Color(40, 120, 140, 255);

	private final TextLabel text;
	private final List<ButtonWidget> buttons = new ArrayList<ButtonWidget>();
	private final DialogListener.UiListener listener;
	private DialogParent shownIn;

	public OptionDialog(String message, float width, DialogListener.UiListener listener, String... options) {
		this.listener = listener;
		text = new TextLabel(message, FONT, ColorPalette.TEXT, true);
		text.setAlignment(Alignment.TL);
		text.autoSizeToWidth(width - PAD * 2);
		float height = PAD + text.getHeight() + PAD + BUTTON_HEIGHT + PAD;
		setSize(width, height);
		add(text).inTL(PAD, PAD);

		float buttonWidth = (width - PAD * (options.length + 1)) / Math.max(1, options.length);
		for (int i = 0; i < options.length; i++) {
			final int option = i;
			ButtonWidget button = new ButtonWidget(options[i], buttonWidth, BUTTON_HEIGHT, new Runnable() {
				public void run() {
					choose(option);
				}
			});
			buttons.add(button);
			add(button).inBL(PAD + i * (buttonWidth + PAD), PAD);
		}
	}

	public List<ButtonWidget> getButtons() {
		return buttons;
	}

	public String getText() {
		return text.getText();
	}

	public void show(DialogParent parent) {
		shownIn = parent;
		parent.showDialog(this);
	}

	/** Dismisses the dialog as clicking option i does. */
	public void choose(int option) {
		if (shownIn != null) {
			shownIn.dismissDialog(this);
			shownIn = null;
		}
		if (listener != null) listener.dialogDismissed(this, option);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		BoxRenderer.fill(p.getX() - 2, p.getY() - 2, p.getWidth() + 4, p.getHeight() + 4, BORDER, alphaMult);
		BoxRenderer.fill(p.getX(), p.getY(), p.getWidth(), p.getHeight(), BACKGROUND, alphaMult);
		super.renderImpl(alphaMult);
	}
}
