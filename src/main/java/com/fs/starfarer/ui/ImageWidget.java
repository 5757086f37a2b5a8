/*
 * An image as a UI component, stretched over its bounds.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;

import java.awt.Color;

/**
 * The image's own pixel size is only the starting size; a holder may resize the component later.
 */
public class ImageWidget extends UIComponent {
	private final Sprite sprite;

	public ImageWidget(String spritePath) {
		sprite = new Sprite(spritePath);
		setSize(sprite.getWidth(), sprite.getHeight());
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void setColor(Color color) {
		sprite.setColor(color);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		// The sprite's size and centre are reset from the current bounds on every frame, so the
		// image always stretches over the bounds it has now.
		sprite.setSize(p.getWidth(), p.getHeight());
		sprite.setCenter(p.getWidth() / 2f, p.getHeight() / 2f);
		sprite.setAlphaMult(alphaMult);
		sprite.renderAtCenter(p.getCenterX(), p.getCenterY());
	}
}
