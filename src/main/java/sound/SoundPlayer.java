/*
 * The pool of OpenAL sources that sound effects play on, and the effects volume. A source goes
 * to a new sound once its previous sound is no longer playing.
 */
package sound;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.openal.AL10;

public class SoundPlayer {
	private static final int MAX_SOURCES = 64;
	private static final SoundPlayer instance = new SoundPlayer();

	private final ArrayList<Integer> sourceIds = new ArrayList<Integer>();
	/** The sound each source of sourceIds was last lent to. */
	private final List<Sound> owners = new ArrayList<Sound>();
	/** Effects volume, set through Listener.setVolume. */
	float volume = 1f;

	public static SoundPlayer getInstance() {
		return instance;
	}

	public float getSoundVolume() {
		return volume;
	}

	public ArrayList<Integer> getSourceIds() {
		return sourceIds;
	}

	/** Attaches a free source to the sound; with all MAX_SOURCES busy the sound gets none. */
	void lendSource(Sound sound) {
		int index = -1;
		for (int i = 0; i < owners.size() && index == -1; i++) {
			if (!owners.get(i).isPlaying()) index = i;
		}
		if (index != -1) {
			owners.get(index).source = -1;
			owners.set(index, sound);
		} else if (sourceIds.size() < MAX_SOURCES) {
			index = sourceIds.size();
			sourceIds.add(AL10.alGenSources());
			owners.add(sound);
		} else {
			return;
		}
		sound.attach(sourceIds.get(index));
	}
}
