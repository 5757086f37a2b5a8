/*
 * A line or block of text as a UI component, drawn by a SpriteSource (getRenderer) in its bounds
 * at its alignment. autoSize fits the bounds to the text; autoSizeToWidth wraps the text at a
 * width and fits the height to it.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.api.ui.Alignment;

import java.awt.Color;

public class TextLabel extends UIComponent {
	private final SpriteSource renderer;
	private Alignment alignment = Alignment.TL;

	public TextLabel(String text, String font) {
		renderer = new SpriteSource(text, font);
	}

	public TextLabel(String text, String font, Color color, boolean antialiased) {
		this(text, font);
		renderer.setColor(color);
		renderer.setAntialiased(antialiased);
	}

	public SpriteSource getRenderer() {
		return renderer;
	}

	public void setText(String text) {
		renderer.setText(text);
	}

	public String getText() {
		return renderer.getText();
	}

	public void setColor(Color color) {
		renderer.setColor(color);
	}

	public Color getColor() {
		return renderer.getColor();
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public void autoSize() {
		setSize(renderer.getWidth(), renderer.getTextHeight());
	}

	public void autoSizeToWidth(float width) {
		renderer.setMaxWidth(width);
		setSize(width, renderer.getTextHeight());
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		float w = renderer.getWidth(), h = renderer.getTextHeight();
		float x = p.getX(), y = p.getY();
		switch (alignment) {
		case TMID: case MID: case BMID: x += (p.getWidth() - w) / 2f; break;
		case TR: case RMID: case BR: x += p.getWidth() - w; break;
		default: break;
		}
		switch (alignment) {
		case TL: case TMID: case TR: y += p.getHeight() - h; break;
		case LMID: case MID: case RMID: y += (p.getHeight() - h) / 2f; break;
		default: break;
		}
		renderer.setAlpha(alphaMult);
		renderer.draw((int) x, (int) y);
	}
}
