/*
 * A sound that has been started, as scripts see it: it can be moved, re-pitched, re-levelled or
 * stopped.
 */
package com.fs.starfarer.api;

public interface SoundAPI {
	void stop();
	void setLocation(float x, float y);
	void setPitch(float pitch);
	void setVolume(float volume);
}
