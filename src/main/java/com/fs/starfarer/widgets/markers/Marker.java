/*
 * Contract for map markers that are drawn at a position and size, highlighted, and returned to
 * their base colour.
 */
package com.fs.starfarer.widgets.markers;

public interface Marker
{
	public void setPosition(float x, float y, float size);
	public float getSize();
	public float getDiameter();
	public void setHighlighted();
	public void restoreColor();
}
