/*
 * The fader scripts and UI plugins get; it is the game's Fader.
 */
package com.fs.starfarer.api.util;

import com.fs.graphics.util.Fader;

public class FaderUtil extends Fader {

	public FaderUtil(float brightness, float durationIn, float durationOut, boolean bounceUp, boolean bounceDown) {
		super(brightness, durationIn, durationOut, bounceUp, bounceDown);
	}
}
