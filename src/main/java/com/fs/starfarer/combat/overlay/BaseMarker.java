/*
 * Holds the state shared by overlay markers: the main fader drives visibility and validity, the
 * flash fader gives a short pulse when the marker is selected, and the bounce fader loops
 * continuously. advance takes the frame time step and advances all three faders and any
 * attachment. Subclasses provide location, radius and the actual drawing.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.util.Fader;

public abstract class BaseMarker implements IndicatorTarget {
	private Fader mainFader;
	private Fader flashFader;
	private Fader bounceFader;
	private boolean highlighted = false;
	private boolean interactable = true;
	private MarkerAttachment attachment;

	public BaseMarker() {
		mainFader = new Fader(0, .5f, 2f);
		flashFader = new Fader(0, .05f, .25f);
		// The flash pulse bounces back down once it peaks, so each onAdded gives a single brief
		// flash.
		flashFader.setBounceDown(true);
		
		bounceFader = new Fader(.25f, .25f);
		bounceFader.setBounce(true, true);
		bounceFader.fadeIn();
	}

	public Fader getFader() {
		return mainFader;
	}

	public void reset() {
		mainFader.fadeIn();
	}
	
	public void onRemoved() {
		mainFader.fadeOut();
	}

	public Fader getBounceFader() {
		return bounceFader;
	}
	public Fader getPulseFader() {
		return flashFader;
	}
	
	/**
	 * A marker stays valid after onRemoved until its fade-out has fully finished.
	 */
	public boolean isValid() {
		if (mainFader.getBrightness() > 0) return true;
		return false;
	}
	
	public void advance(float amount) {
		mainFader.advance(amount);
		flashFader.advance(amount);
		bounceFader.advance(amount);
		
		if (attachment != null) {
			attachment.advance(amount);
		}
	}
	
	/**
	 * Passing false does nothing; only true triggers the flash.
	 */
	public void setSelected(boolean selected) {
		if (selected) onAdded();
	}

	/**
	 * Returns the interactable flag. SelectionManager skips its fog check for markers that return
	 * true.
	 */
	public boolean isAlwaysVisible() {
		return interactable;
	}
	
	public void setInteractable(boolean interactable) {
		this.interactable = interactable;
	}
	
	/**
	 * Reports the highlighted flag that setHighlighted sets.
	 */
	public boolean isSelectable() {
		return highlighted;
	}
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	public void onAdded() {
		flashFader.fadeIn();
	}

	public MarkerAttachment getAttachment() {
		return attachment;
	}

	public void setAttachment(MarkerAttachment attachment) {
		this.attachment = attachment;
	}
	
	
}
