/*
 * Base for engine scripts written inline: an EveryFrameScript that does not run while the
 * campaign is paused.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.EveryFrameScript;

public abstract class BaseScript implements EveryFrameScript {
	public boolean runWhilePaused() {
		return false;
	}
}
