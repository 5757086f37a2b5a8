/*
 * The volume of all music.
 */
package sound;

/**
 * Keeps the music volume; setting it makes MusicPlayer reapply the gains of the current and fading
 * streams.
 */
public class MusicBus {
	private static final MusicBus instance = new MusicBus();

	private volatile float volume = 1f;

	public static MusicBus getInstance() {
		return instance;
	}

	public void setVolume(float volume) {
		this.volume = volume;
		MusicPlayer.getInstance().applyGains();
	}

	float getVolume() {
		return volume;
	}
}
