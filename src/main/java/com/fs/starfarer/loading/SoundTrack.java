/*
 * Describes one sound or music track read from JSON and builds a playable Sound from it on demand.
 * The constructor takes either a single "file" or a "files" list under a "source". createSound
 * picks a start point, orders the file list and hands it to SoundManager, either as music read
 * from one source stream or as per-file streams opened under the source path. play and
 * createSoundUnchecked are wrappers over createSound.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sound.Sound;
import sound.SoundManager;
import sound.StreamedSound;

public class SoundTrack {
	private String source;
	private String file = null;
	private List<String> files = new ArrayList<String>();
	private boolean randomStart = false;
	private boolean shuffle = false;
	private boolean music;
	private float volume = 1f;
	public SoundTrack(JSONObject json) throws JSONException {
		source = json.getString("source");
		// A source path containing "music.bin" marks the track as music, which switches
		// createSound to the single-stream path.
		music = source.contains("music.bin"); 
		volume = (float) json.optDouble("volume", 1);
		// Without "file", a "files" array is required and randomStart defaults to true, so
		// multi-file tracks begin at a random entry unless told otherwise.
		if (!json.has("file")) {
			randomStart = json.optBoolean("randomStart", true);
			shuffle = json.optBoolean("shuffle", false);
			JSONArray array = json.getJSONArray("files");
			for (int i = 0; i < array.length(); i++) {
				files.add(array.getString(i));
			}
		} else {
			file = json.getString("file");
		}
	}
	
	public void play() throws IOException {
		// When sound is disabled in settings, nothing is created and no stream is opened.
		if (!StarfarerSettings.isSoundEnabled()) return;
		createSound().play();
	}
	public float getVolume() {
		return volume;
	}
	public void setVolume(float volume) {
		this.volume = volume;
	}
	public Sound createSoundUnchecked() {
		try {
			return createSound();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	public Sound createSound() throws IOException {
		List<String> actualFiles = new ArrayList<String>();
		String soundId = null;
		if (file == null) {
			// The id is always the first listed file, even when playback starts elsewhere.
			soundId = files.get(0);
			int i = 0;
			if (randomStart) {
				// Math.random is below 1, so i stays within 0 to size minus 1; with three files
				// and i = 2, the order becomes third, first, second.
				i = (int) (Math.random() * files.size());
			}
			// rotate the file list so playback begins at the chosen start
			for (int j = 0; j < files.size(); j++) {
				actualFiles.add(files.get((i + j) % files.size()));
			}
		} else {
			soundId = file;
			actualFiles.add(file);
		}
		
		Sound sound = null;
		if (music) {
			// Music is read from the source resource as one stream, and the ordered file names are
			// passed along with it.
			InputStream stream = ResourceLoader.getInstance().getStream(source, true);
			sound = SoundManager.getInstance().createMusic(soundId, stream, actualFiles);
			sound.setVolume(volume);
		} else {
			List<StreamedSound.StreamSource> oggStreams = new ArrayList<StreamedSound.StreamSource>(); 
			for (final String str : actualFiles) {
				final String fileName = source + "/" + str;
				// Each entry opens its file only when openStream is called, so nothing is read
				// here; the path is the source, a slash, then the file name.
				StreamedSound.StreamSource ogg = new StreamedSound.StreamSource() {
					public InputStream openStream() throws IOException {
						return ResourceLoader.getInstance().openStream(fileName);
					}
				};
				oggStreams.add(ogg);
			}
			sound = SoundManager.getInstance().createSound(soundId, oggStreams);
			sound.setVolume(volume);
		}
		return sound;
	}
	public boolean isMusic() {
		return music;
	}
	public String getSource() {
		return source;
	}
	public String getFile() {
		return file;
	}
	public List<String> getFiles() {
		return files;
	}
	public boolean isRandomStart() {
		return randomStart;
	}
	public boolean isShuffle() {
		return shuffle;
	}
}
