/*
 * The OpenAL listener: where sounds are heard from, the master gain, and the effects volume.
 */
package sound;

import org.lwjgl.openal.AL10;

public class Listener {
	private static final Listener instance = new Listener();

	public static Listener getInstance() {
		return instance;
	}

	/** Scales the volume of effects set from now on (music has MusicBus). */
	public void setVolume(float volume) {
		SoundPlayer.getInstance().volume = volume;
	}

	/** The master gain of everything heard, music included. */
	public void setGain(float gain) {
		AL10.alListenerf(AL10.AL_GAIN, gain);
	}

	public void setPosition(float x, float y, float z) {
		AL10.alListener3f(AL10.AL_POSITION, x, y, z);
	}

	public void setVelocity(float x, float y, float z) {
		AL10.alListener3f(AL10.AL_VELOCITY, x, y, z);
	}
}
