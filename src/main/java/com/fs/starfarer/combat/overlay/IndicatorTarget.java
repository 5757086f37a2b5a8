/*
 * Describes an object the combat overlay can mark: where it is, how big and what colour its marker
 * is, how to draw its brackets, outline and glow, and its selection, highlight and fade state.
 * IndicatorManager draws its rings from these values.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.util.Fader;

import org.lwjgl.util.vector.Vector2f;

public interface IndicatorTarget {

	public void renderBrackets(boolean bright, float scale, float alpha);
	public void renderOutline(boolean bright, float scale, float alpha);
	public void renderGlow(boolean bright, float scale, float alpha);
	public boolean isSelectable();

	public void setHighlighted(boolean highlighted);

	/**
	 * Takes the viewport scale; IndicatorManager multiplies the result by its fade-in bounce
	 * factor.
	 */
	public float getRadius(float viewport);

	public boolean isAlwaysVisible();

	public Vector2f getLocation();

	public int getColorId();

	public void advance(float amount);

	public Object getEntity();

	public void setSelected(boolean selected);

	public Fader getFader();

	public Fader getPulseFader();

	public void reset();

	public void onRemoved();

	public boolean isValid();

	/**
	 * Called before an indicator is shown for this target.
	 */
	public void onAdded();
	
}
