/*
 * Shows a small boxed panel with a 96-pixel icon in its top-left corner. The title sits to the
 * right of the icon and the body text directly below the title. The panel is drawn over a
 * translucent background box.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.ImageWidget;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIBounds;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class TitledInfoPanel extends DialogParent implements BoxRenderer.BoxRendered {

	public static final float MARGIN = 5f;
	
	private ImageWidget icon;
	
	private String fontPath = "graphics/fonts/orbitron12condensed.fnt";
	private java.awt.Color textColor = ColorPalette.TEXT;
	
	public TitledInfoPanel(String title, String bodyText, String spritePath) {
		this.icon = new ImageWidget(spritePath);
		
		float side = 96f;
		
		TextLabel titleLabel = new TextLabel(title, fontPath, textColor, true);
		TextLabel bodyTextLabel = new TextLabel(bodyText, fontPath, textColor, true);
		
		// Labels are auto-sized before they are placed, so that rightOfTop and belowLeft use their
		// real sizes.
		add(icon).setSize(side, side).inTL(MARGIN, MARGIN);
		titleLabel.autoSize();
		bodyTextLabel.autoSize();
	
		add(titleLabel).rightOfTop(icon, 5f);
		add(bodyTextLabel).belowLeft(titleLabel, 0f);
		
		// The height is the icon plus a margin above and below it: 96 + 2 × 5 = 106. The width is
		// fixed at 225 whatever the text length.
		setSize(225f, side + MARGIN * 2f);
	}

	@Override
	protected void renderImpl(float systemAlphaMult) {
		java.awt.Color bg = new java.awt.Color(16, 47, 56, 255);

		// The box is drawn at half the passed alpha, and before the children, so the icon and
		// labels show on top of it.
		BoxRenderer.renderBox(getPosition(), bg, this, 
				false, 1f, systemAlphaMult * 0.5f);
		super.renderImpl(systemAlphaMult);
	}
	
	public void drawOctagon(UIBounds bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float w = bounds.getWidth();
		float h = bounds.getHeight();
		
		float oT = 5f;
		
		// The eight vertices come in left/right pairs at four heights. Each pair spans the full
		// width, so the strip fills a rectangle whose corners are cut by oT. The second pair is at
		// oT - 1.
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
			GL11.glVertex2f(x + w - oT, y);
			GL11.glVertex2f(x + oT, y);
			GL11.glVertex2f(x + w, y + oT - 1);
			GL11.glVertex2f(x, y + oT - 1);
			GL11.glVertex2f(x + w, y + h - oT);
			GL11.glVertex2f(x, y + h - oT);
			GL11.glVertex2f(x + w - oT, y + h);
			GL11.glVertex2f(x + oT, y + h);
		GL11.glEnd();
	}
}
