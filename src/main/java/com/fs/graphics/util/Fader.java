/*
 * A brightness between 0 and 1 that moves toward 1 while fading in and toward 0 while fading out,
 * at rates given as the seconds a full fade takes; a zero-length fade jumps at once. With bounce
 * on, reaching zero starts a fade in (up) and reaching full brightness starts a fade out (down), as
 * the callers name them: a bounce-down fader faded in gives one flash. A finished fade keeps its
 * direction; the fader is idle only until it is first told to fade (or after it is forced).
 */
package com.fs.graphics.util;

public class Fader {
	private enum State { IDLE, IN, OUT }

	private float brightness;
	private float durationIn, durationOut;
	private State state = State.IDLE;
	private boolean bounceUp, bounceDown;

	public Fader(float brightness, float durationIn, float durationOut) {
		this.brightness = brightness;
		this.durationIn = durationIn;
		this.durationOut = durationOut;
	}

	public Fader(float brightness, float durationIn, float durationOut, boolean bounceUp, boolean bounceDown) {
		this(brightness, durationIn, durationOut);
		setBounce(bounceUp, bounceDown);
	}

	/** Starting brightness, then the length of a fade either way. */
	public Fader(float brightness, float duration) {
		this(brightness, duration, duration);
	}

	public void advance(float amount) {
		if (state == State.IN) {
			brightness = durationIn <= 0 ? 1f : Math.min(1f, brightness + amount / durationIn);
			if (brightness >= 1f && bounceDown) state = State.OUT;
		} else if (state == State.OUT) {
			brightness = durationOut <= 0 ? 0f : Math.max(0f, brightness - amount / durationOut);
			if (brightness <= 0f && bounceUp) state = State.IN;
		}
	}

	public void fadeIn() {
		state = State.IN;
		if (durationIn <= 0) advance(0f);
	}

	public void fadeOut() {
		state = State.OUT;
		if (durationOut <= 0) advance(0f);
	}

	public void forceIn() {
		brightness = 1f;
		state = State.IDLE;
	}

	public void forceOut() {
		brightness = 0f;
		state = State.IDLE;
	}

	public float getBrightness() {
		return brightness;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public boolean isIdle() {
		return state == State.IDLE;
	}

	public boolean isFadedIn() {
		return brightness >= 1f;
	}

	public boolean isFadedOut() {
		return brightness <= 0f;
	}

	public boolean isFadingIn() {
		return state == State.IN;
	}

	public void setBounceUp(boolean up) {
		bounceUp = up;
	}

	public void setBounceDown(boolean down) {
		bounceDown = down;
	}

	public void setBounce(boolean up, boolean down) {
		bounceUp = up;
		bounceDown = down;
	}
}
