/*
 * Shows one line of shadowed text that stays fully visible and then fades out over its final
 * second. showText replaces the text and restarts the fader. render turns the fader's brightness
 * into elapsed time on a SWEEP_RANGE scale and only lowers the alpha near the end.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.font.SpriteSource;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.ColorPalette;

public class TextPopup {

	private static final float SWEEP_SCALE = 1f;
	private static final float SWEEP_RANGE = 10f;
	
	private SpriteSource label = new SpriteSource("", "graphics/fonts/orbitron20aa.fnt");
	private Fader fader;
	
	public TextPopup() {
		label.setShadowed(true);
		label.setColor(ColorPalette.NEUTRAL);
		// The fade-out runs over SWEEP_RANGE, which the render maths treats as seconds.
		fader = new Fader(1, 0, SWEEP_RANGE);
	}
	
	public void advance(float amount) {
		fader.advance(amount);		
	}
	
	public void render(float x, float y, float alpha) {
		float brightness = fader.getBrightness();
		if (brightness > 0) {
			// fully visible until the last SWEEP_SCALE seconds of the fade-out
			float even = (1f - brightness) * SWEEP_RANGE;
			float fadeMult = 1f;
			if (even < SWEEP_RANGE - SWEEP_SCALE) {
				fadeMult = 1f;
			} else {
				// For example, brightness 0.05 gives even = 9.5 and fadeMult = (10 - 9.5) / 1 = 0.5.
				fadeMult = (SWEEP_RANGE - even) / SWEEP_SCALE;
			}
			label.setAlpha(alpha * fadeMult);
			label.drawCentered(x, y);
		}
	}
	
	public void showText(String text) {
		label.setText(text);
		// fadeIn is issued before fadeOut so the label is raised again before the fade-out begins,
		// even if an earlier popup was still showing.
		fader.fadeIn();
		fader.fadeOut();
	}
}
