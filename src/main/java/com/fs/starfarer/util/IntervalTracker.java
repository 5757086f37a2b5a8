/*
 * Fires at intervals of random length between a minimum and a maximum: advance adds elapsed time,
 * and intervalElapsed returns true once the current interval has run out, then starts the next.
 */
package com.fs.starfarer.util;

public class IntervalTracker {
	private final float minInterval, maxInterval;
	private float interval;
	private float elapsed = 0f;
	private boolean elapsedNow = false;

	public IntervalTracker(float minInterval, float maxInterval) {
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		interval = pick();
	}

	public void advance(float amount) {
		elapsed += amount;
		if (elapsed >= interval) {
			elapsed -= interval;
			// a step longer than several intervals still fires once
			if (elapsed >= interval) elapsed = 0f;
			interval = pick();
			elapsedNow = true;
		}
	}

	/** True once per interval that ran out since the last call. */
	public boolean intervalElapsed() {
		boolean result = elapsedNow;
		elapsedNow = false;
		return result;
	}

	/** Starts the running interval at a random point, so trackers made together do not fire together. */
	public void randomize() {
		elapsed = (float) Math.random() * interval;
	}

	/** Makes the next intervalElapsed call return true. */
	public void forceIntervalElapsed() {
		elapsedNow = true;
	}

	/** Length of the interval now running. */
	public float getIntervalDuration() {
		return interval;
	}

	private float pick() {
		return minInterval + (float) Math.random() * (maxInterval - minInterval);
	}
}
