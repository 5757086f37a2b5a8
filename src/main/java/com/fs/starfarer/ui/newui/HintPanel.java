/*
 * The campaign UI's panel of hints shown to the player. Each hint can put what it shows into a
 * SavedHintData, which the campaign's UI data keeps across a save.
 */
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.api.ui.HintPanelAPI;

import java.util.ArrayList;
import java.util.List;

public class HintPanel implements HintPanelAPI {

	public static class SavedHintData {
		private final String text;

		public SavedHintData(String text) {
			this.text = text;
		}
	}

	public static class HintEntry {
		private final String text;
		public SavedHintData savedData;

		public HintEntry(String text) {
			this.text = text;
		}

		public void prepareForSave() {
			savedData = new SavedHintData(text);
		}
	}

	private final List<HintEntry> hints = new ArrayList<HintEntry>();

	public List<HintEntry> getHints() {
		return hints;
	}
}
