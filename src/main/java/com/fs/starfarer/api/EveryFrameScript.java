/*
 * A script run once per frame by the campaign engine or an entity until it is done.
 */
package com.fs.starfarer.api;

public interface EveryFrameScript {
	boolean isDone();
	boolean runWhilePaused();
	void advance(float amount);
}
