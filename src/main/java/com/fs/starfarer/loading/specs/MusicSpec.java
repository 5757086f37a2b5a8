/*
 * A set of music tracks played in one music mode: a JSON array of track objects (see
 * SoundTrack), from which tracks are picked at random.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.SoundTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MusicSpec {

	/** The tracks the spec picks from. */
	public static class TrackPicker {
		private final List<SoundTrack> items = new ArrayList<SoundTrack>();

		public List<SoundTrack> getItems() {
			return items;
		}
	}

	private final TrackPicker tracks = new TrackPicker();

	public MusicSpec(JSONArray json) throws JSONException {
		for (int i = 0; i < json.length(); i++) {
			tracks.getItems().add(new SoundTrack(json.getJSONObject(i)));
		}
	}

	public TrackPicker getTrackPicker() {
		return tracks;
	}

	public SoundTrack pickTrack() {
		return pickNextTrack(null);
	}

	/** A random track other than the one just played, unless it is the only one. */
	public SoundTrack pickNextTrack(SoundTrack previous) {
		List<SoundTrack> choices = new ArrayList<SoundTrack>(tracks.getItems());
		if (choices.size() > 1) choices.remove(previous);
		return choices.get((int) (Math.random() * choices.size()));
	}
}
