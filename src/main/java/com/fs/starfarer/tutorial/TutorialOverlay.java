/*
 * The panel the tutorial draws its prompts on, over the combat screen. The combat HUD creates it
 * when the tutorial asks for it (CombatHud.enableTutorialOvelay) and advances, draws and gives it
 * input with the rest of the HUD; while it is there the camera stays closer. It shows the current
 * stage's hint, wrapped, in its top left corner.
 */
package com.fs.starfarer.tutorial;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.TextLabel;

public class TutorialOverlay extends DialogParent {
	private static final float HINT_WIDTH = 420f;
	private TextLabel hint = new TextLabel("", "graphics/fonts/orbitron20aa.fnt", ColorPalette.HUD_TEXT, true);

	public TutorialOverlay() {
		hint.getRenderer().setShadowed(true);
		add(hint).inTL(20, 20);
	}

	/** Shows the text as the hint, in place of the one before; null shows none. */
	public void setHint(String text) {
		hint.setText(text == null ? "" : text);
		hint.autoSizeToWidth(HINT_WIDTH);
	}
}
