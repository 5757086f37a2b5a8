/*
 * A sound effect: one file's decoded data (or several files for a StreamedSound) played on a
 * source lent by SoundPlayer. It is played either at the listener or at a point in the world.
 * Distance does not attenuate unless a rolloff is given; callers cull far sounds themselves.
 */
package sound;

import java.nio.IntBuffer;

import org.lwjgl.openal.AL10;

public class Sound extends MusicStream {
	private float pitch = 1f;
	/** Set once the sound was started, so update3d and setVolumeAndPitch start it only once. */
	private boolean started = false;

	/** A silent sound: it has no data, and playing it does nothing. */
	public Sound() {
		super("", null, false);
	}

	/** The sound in that resource file, decoded once and shared by all Sounds of the file. */
	public Sound(String file) {
		super(file, SoundManager.getInstance().getBuffer(file), false);
	}

	Sound(String id, IntBuffer buffers) {
		super(id, buffers, true);
	}

	public String getId() {
		return name;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
		if (source != -1) AL10.alSourcef(source, AL10.AL_PITCH, pitch);
	}

	public void setVolume(float volume) {
		this.volume = volume;
		applyGain();
	}

	public void setLocation(float x, float y, float z) {
		if (source != -1) AL10.alSource3f(source, AL10.AL_POSITION, x, y, z);
	}

	public void stop() {
		if (source != -1) AL10.alSourceStop(source);
	}

	/** Plays at the listener from the start, once unless set looping. */
	public void play() {
		started = false;
		startOrUpdate(true, 0, 0, 0, 0, 0, 0);
	}

	/** Starts the sound looping at a point in the world. */
	public void play3d(float pitch, float volume, float x, float y, float z, float minDistance, float maxDistance, float rolloff) {
		this.pitch = pitch;
		this.volume = volume;
		looping = true;
		started = false;
		startOrUpdate(false, x, y, z, minDistance, maxDistance, rolloff);
	}

	/** Moves the sound and sets pitch and volume; a sound not started yet starts once here. */
	public void update3d(float pitch, float volume, float x, float y, float z, float minDistance, float maxDistance, float rolloff) {
		this.pitch = pitch;
		this.volume = volume;
		startOrUpdate(false, x, y, z, minDistance, maxDistance, rolloff);
	}

	/** Sets pitch and volume of a sound at the listener; a sound not started yet starts once here. */
	public void setVolumeAndPitch(float pitch, float volume) {
		this.pitch = pitch;
		this.volume = volume;
		startOrUpdate(true, 0, 0, 0, 0, 0, 0);
	}

	private void startOrUpdate(boolean relative, float x, float y, float z, float minDistance, float maxDistance, float rolloff) {
		boolean start = !started;
		started = true;
		if (start && source == -1 && buffers != null) SoundPlayer.getInstance().lendSource(this);
		if (source == -1) return;
		AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, relative ? AL10.AL_TRUE : AL10.AL_FALSE);
		AL10.alSource3f(source, AL10.AL_POSITION, x, y, z);
		AL10.alSourcef(source, AL10.AL_REFERENCE_DISTANCE, minDistance);
		AL10.alSourcef(source, AL10.AL_MAX_DISTANCE, maxDistance);
		AL10.alSourcef(source, AL10.AL_ROLLOFF_FACTOR, rolloff);
		AL10.alSourcef(source, AL10.AL_PITCH, pitch);
		setLooping(looping);
		applyGain();
		if (start) AL10.alSourcePlay(source);
	}
}
