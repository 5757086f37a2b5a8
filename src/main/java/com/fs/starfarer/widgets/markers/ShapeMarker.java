/*
 * Draws a centred sprite with its outline at a chosen size, and reports the sprite's width as the
 * diameter and its height as the size. The constructor's colour is kept so restoreColor can undo
 * the white that setHighlighted applies.
 */
package com.fs.starfarer.widgets.markers;

import com.fs.graphics.font.SpriteSource;

import java.awt.Color;

public class ShapeMarker implements Marker
{
	private SpriteSource shape;
	private Color baseColor, tint;
	
	public ShapeMarker(String spriteName, String outlineName, Color color) {
		super();
		shape = new SpriteSource(spriteName, outlineName);
		shape.setColor(color);
		shape.setCentered(true);
		baseColor = color;
	}
	
	public float getDiameter() {
		return shape.getWidth();
	}

	public float getSize() {
		return shape.getHeight();
	}

	public void setTint(Color tint) {
		this.tint = tint;
	}
	
	public void setPosition(float x, float y, float size) {
		shape.setSize(size);
		shape.renderAt(x,y);
	}
	
	public void restoreColor()
	{
		shape.setColor(baseColor);
	}
	
	public void setHighlighted()
	{
		shape.setColor(Color.white);
	}
}
