/*
 * Sound data decoded into OpenAL buffers and played on one OpenAL source: what music and sound
 * effects share. MusicPlayer plays streams as music on sources of their own; Sound adds the
 * controls of an effect, whose source comes from SoundPlayer's pool.
 */
package sound;

import java.nio.IntBuffer;

import org.lwjgl.openal.AL10;

public class MusicStream {
	protected String name;
	/** The buffers played in order; null for a silent sound and after release. */
	protected IntBuffer buffers;
	/** False when the buffers are shared through SoundManager's cache. */
	private boolean ownsBuffers;
	/** -1 while no source holds the buffers. */
	int source = -1;
	/** Set by MusicPlayer: the gain then follows MusicBus instead of the effects volume. */
	boolean music = false;
	protected float volume = 1f;
	/** MusicPlayer's fade, 0 to 1. */
	float fade = 1f;
	protected boolean looping = false;

	MusicStream(String name, IntBuffer buffers, boolean ownsBuffers) {
		this.name = name;
		this.buffers = buffers;
		this.ownsBuffers = ownsBuffers;
	}

	public String getName() {
		return name;
	}

	public IntBuffer getBuffer() {
		return buffers;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (source != -1) AL10.alSourcei(source, AL10.AL_LOOPING, looping ? AL10.AL_TRUE : AL10.AL_FALSE);
	}

	public boolean isPlaying() {
		return source != -1 && AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
	}

	/**
	 * Stops the sound and frees what it holds: a music source, and buffers it decoded itself.
	 * getBuffer returns null afterwards.
	 */
	public void release() {
		if (source != -1) {
			AL10.alSourceStop(source);
			AL10.alSourcei(source, AL10.AL_BUFFER, 0);
			if (music) AL10.alDeleteSources(source);
			source = -1;
		}
		if (ownsBuffers && buffers != null) AL10.alDeleteBuffers(buffers);
		buffers = null;
	}

	/** Queues the buffers on the source, which is stopped and emptied first. */
	void attach(int source) {
		this.source = source;
		AL10.alSourceStop(source);
		AL10.alSourcei(source, AL10.AL_BUFFER, 0);
		AL10.alSourceQueueBuffers(source, buffers);
		setLooping(looping);
		applyGain();
	}

	void applyGain() {
		if (source == -1) return;
		float bus = music ? MusicBus.getInstance().getVolume() : SoundPlayer.getInstance().getSoundVolume();
		AL10.alSourcef(source, AL10.AL_GAIN, volume * fade * bus);
	}
}
