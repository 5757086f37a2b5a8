/*
 * Contract for one music mode: MusicManager calls onExit on the old state, then onEnter on the new
 * one, then polls update.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.audio.MusicManager.MusicMode;

public interface MusicState {

	public void onEnter(Object param);
	public void onExit();
	public void update();
	// stops track by calling stopTrack(), may also do something else
	public void stop();
	public void stopTrack();
	MusicMode getMode();
	void onDispose();
}
