/*
 * Sound and music as scripts reach them: loops and one-shots in the world or the UI, and the
 * music playing.
 */
package com.fs.starfarer.api;

import org.lwjgl.util.vector.Vector2f;

public interface SoundPlayerAPI {
	void playLoop(String loopSoundFileName, Object source, float volumeMult, float pitch, Vector2f loc, Vector2f vel);
	SoundAPI playSound(String soundId, float pitch, float volume, Vector2f location, Vector2f velocity);
	SoundAPI playUISound(String soundId, float pitch, float volume);
	void restartCurrentMusic();
	String getCurrentMusicId();
	void playMusic(int defaultVolume, int ditWhenEnded, String track);
	void setSuspendDefaultMusicPlayback(boolean suspended);
	Vector2f getListenerPos();
}
